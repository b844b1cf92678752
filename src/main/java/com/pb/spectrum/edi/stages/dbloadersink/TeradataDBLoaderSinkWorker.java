/*
 * Feeds rows to a Teradata loader process through a named pipe that the process itself creates.
 * init starts the process, waits on it as a monitor, then polls until the pipe can be opened for
 * writing. terminate writes the last buffer, closes the pipe, waits for the process to end, checks
 * its error state and builds the bad file. On a recorded loader error, checkError releases the
 * loader tables, closes the pipe and throws.
 */
package com.pb.spectrum.edi.stages.dbloadersink;

import com.g1.dcg.stage.DataSourceFactory;
import com.pb.spectrum.edi.stages.dbloadersink.loaderutility.CallTeradataLDR;
import com.pb.spectrum.edi.stages.dbloadersink.loaderutility.LoaderConstants;
import com.pb.spectrum.iosdk.datasource.dbloadersink.DbLoaderSinkConfiguration;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

public class TeradataDBLoaderSinkWorker extends AbstractNonJdbcDBLoaderSinkWorker {
	FileOutputStream pipeStream;
	FileChannel fc;

	public TeradataDBLoaderSinkWorker(DbLoaderSinkConfiguration configuration, DataSourceFactory dataSourceFactory) {
		super(configuration);
		this.dataSourceFactory = dataSourceFactory;
		// This is the Windows named-pipe path form. initPipe does nothing because the loader
		// process creates this pipe.
		this.pipeName = "\\\\.\\pipe\\" + uniqueId;
	}

	@Override
	public void init() throws DBLoaderWorkerException {
		executeSqlloader();
		// Waits for a notify on the loader object. An interrupt is treated as a possible loader
		// failure and checked before connecting.
		synchronized (sqlldr) {
			try {
				sqlldr.wait();
			} catch (InterruptedException e) {
				checkError();
			}
		}
		connectPipe();
	}

	@Override
	public void initSQLLDR() {
		sqlldr = new CallTeradataLDR(uniqueId, pipeName, dbloaderSinkConfiguration, dataSourceFactory, errorObject,
				logMessage);
	}

	@Override
	public boolean connectPipe() throws DBLoaderWorkerException {
		final byte PIPE_NOT_READY_INTERVAL = LoaderConstants.PIPE_CONN_WAIT_TIME;
		final byte TIMEOUT_INTERVAL = LoaderConstants.PIPE_CONN_RETRY_LIMIT; // The total timeout period is
											// (PIPE_NOT_READY_INTERVAL *
											// TIMEOUT_INTERVAL) seconds
		for (int i = 0; i < TIMEOUT_INTERVAL; i++) {
			// A dead process is checked on each attempt; checkError throws only if an error was
			// recorded, otherwise polling goes on.
			if (!sqlldr.isProcessAlive()) {
				checkError();
			}
			try {
				TimeUnit.SECONDS.sleep(PIPE_NOT_READY_INTERVAL);
				// Opening fails until the loader has created the pipe. Such IOExceptions, and
				// interrupts during the sleep, are swallowed and the next attempt follows.
				pipeStream = new FileOutputStream(pipeName);
				fc = pipeStream.getChannel();
				
				if (fc == null) {
					throw new IOException();
				}
				return true;
			} catch (IOException | InterruptedException e) {
				// pipe not ready yet; try again
			}
		}
		// After the last attempt a live process is killed and reported as a timeout. A dead one is
		// checked for its recorded error, and false is returned only when none was recorded.
		if (sqlldr.isProcessAlive()) {
			sqlldr.killProcess();
			throw new DBLoaderWorkerException(
					"Pipe Connection Wait timed out. Teradata could not create the Pipe within wait time. Please check the Teradata Database Connection and try again");
		} else {
			checkError();
		}
		return false;
	}

	@Override
	public void writeBufferToPipe() throws DBLoaderWorkerException {
		try {
			fc.write(byteBuffer);
		} catch (IOException e) {
			throw new DBLoaderWorkerException("Problem while loading data to the Pipe", e);
		}
	}

	@Override
	public void close() throws DBLoaderWorkerException {
		try {
			// Both closes are skipped if connectPipe never opened the pipe. The control file is
			// deleted either way unless a close throws.
			if (fc != null) {
				fc.close();
				if (pipeStream != null) {
					pipeStream.close();
				}

			}
			sqlldr.deleteControlFile(uniqueId);
		} catch (IOException e) {
			throw new DBLoaderWorkerException("Problem while closing the Pipe", e);
		}
	}


	@Override
	public void initPipe() throws DBLoaderWorkerException {
	}

	public void terminate() throws DBLoaderWorkerException {
		// Flip makes the written bytes readable so the remaining rows reach the pipe; clear then
		// empties the buffer.
		byteBuffer.flip();
		writeBufferToPipe();
		byteBuffer.clear();
		close();
		try {
			// Waits for the loader process to finish before its exit state is checked.
			sqlldr.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new DBLoaderWorkerException(e);
		}
		checkError();
		createBadFile();

	}

	@Override
	public void checkError() throws DBLoaderWorkerException {
		// An error string takes precedence over the exit code. With a nonzero exit code, the text
		// after the last <LOADER_MESSAGE> marker is reported when the log is non-empty.
		if (errorObject.getErrorString().length() != 0) {
			releaseLoading();
			close();
			throw new DBLoaderWorkerException(LoaderConstants.LOAD_FAILED + "\n"
					+ errorObject.getErrorString().toString());
		}
		if (errorObject.getExitcode() != 0) {
			releaseLoading();
			close();
			if ((logMessage.length() != 0)) {
				throw new DBLoaderWorkerException(LoaderConstants.LOAD_FAILED + "\n"
						+ StringUtils.substringAfterLast(logMessage.toString(), "<LOADER_MESSAGE>"));
			}
			throw new DBLoaderWorkerException(LoaderConstants.LOAD_FAILED + LoaderConstants.REFER_LOGS);

		}

	}

	/**
	 * This method is used to release the MultiLoad Tables. It is called only if
	 * there are some error while loading the data. When the tables were
	 * released, the Bad File is created as well.
	 * 
	 * @throws DBLoaderWorkerException
	 */
	private void releaseLoading() throws DBLoaderWorkerException {
		try {
			// When releaseTables reports false, the bad file is not built. A SQLException names
			// the work and log tables that were not removed.
			if (!((CallTeradataLDR) sqlldr).releaseTables()) {
				return;
			}
		} catch (SQLException ex) {
			throw new DBLoaderWorkerException(LoaderConstants.LOAD_FAILED + LoaderConstants.LOAD_RELEASED
					+ LoaderConstants.PROB_DELETING_MLOAD_TABLES + ((CallTeradataLDR) sqlldr).getWorkTableName() + ", "
					+ ((CallTeradataLDR) sqlldr).getLogTableName() + "." + LoaderConstants.RECOMMENDATION);
		}
		try {
			((CallTeradataLDR) sqlldr).createBadFile();
		} catch (FileNotFoundException e) {
			throw new DBLoaderWorkerException(
					LoaderConstants.LOAD_FAILED + LoaderConstants.LOAD_RELEASED + LoaderConstants.BAD_FILE_NOT_FOUND);
		} catch (SQLException e) {
			throw new DBLoaderWorkerException(LoaderConstants.LOAD_FAILED + LoaderConstants.LOAD_RELEASED
					+ LoaderConstants.PROB_GETTING_FAILED_RECS + ((CallTeradataLDR) sqlldr).getErrorTableNameET()
					+ ", " + ((CallTeradataLDR) sqlldr).getErrorTableNameUV() + "."
					+ LoaderConstants.RECOMMENDATION);
		}
	}

	/**
	 * This method is used to create the Bad File, if any. It is called after
	 * the data was loaded into the Table.
	 * 
	 * @throws DBLoaderWorkerException
	 */
	private void createBadFile() throws DBLoaderWorkerException {
		// Failures here report a finished load whose rejected records could not be collected,
		// naming both error tables when the SQL fails.
		try {
			((CallTeradataLDR) sqlldr).createBadFile();
		} catch (FileNotFoundException e) {
			throw new DBLoaderWorkerException(LoaderConstants.LOAD_DONE + LoaderConstants.BAD_FILE_NOT_FOUND);
		} catch (SQLException e) {
			throw new DBLoaderWorkerException(
					LoaderConstants.LOAD_DONE + LoaderConstants.PROB_GETTING_FAILED_RECS
							+ ((CallTeradataLDR) sqlldr).getErrorTableNameET() + ", "
							+ ((CallTeradataLDR) sqlldr).getErrorTableNameUV() + "." + LoaderConstants.RECOMMENDATION
							+ "\n" + LoaderConstants.REFER_LOGS);
		}
	}
}
