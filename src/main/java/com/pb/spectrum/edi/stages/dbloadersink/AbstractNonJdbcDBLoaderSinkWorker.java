package com.pb.spectrum.edi.stages.dbloadersink;

import com.g1.dcg.stage.DataSourceFactory;
import com.pb.spectrum.edi.stages.dbloadersink.loaderutility.AbstractLDR;
import com.pb.spectrum.edi.stages.dbloadersink.loaderutility.CallSQLLDR;
import com.pb.spectrum.edi.stages.dbloadersink.loaderutility.LoaderErrorObject;
import com.pb.spectrum.iosdk.datasource.dbloadersink.DbLoaderSinkConfiguration;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractNonJdbcDBLoaderSinkWorker implements DBLoaderSinkWorker, PipeInterface {

	//Used to call OS specific sqlldr
	protected AbstractLDR sqlldr;
	
	//Absolute file path of pipe
	protected String pipeName;
	
	protected DbLoaderSinkConfiguration dbloaderSinkConfiguration;
	protected String uniqueId;

	//Used to store any error which occurred during sqlldr execution
	protected LoaderErrorObject errorObject = new LoaderErrorObject();
	
	//Used to get log message about any error occurred during sqlldr execution
	protected StringBuilder logMessage = new StringBuilder();

	protected ByteBuffer byteBuffer;
	protected DataSourceFactory dataSourceFactory;


	public AbstractNonJdbcDBLoaderSinkWorker (DbLoaderSinkConfiguration dbloaderSinkConfiguration) {
		this.uniqueId = UUID.randomUUID().toString();
		// The file buffer setting is in kilobytes. For example, 64 gives a buffer of 65,536 bytes.
		int bufferCapacity = dbloaderSinkConfiguration.getFileBuffer() * 1024;
		this.byteBuffer = ByteBuffer.allocate(bufferCapacity);
		this.dbloaderSinkConfiguration = dbloaderSinkConfiguration;
	}


	@Override
	public void init() throws DBLoaderWorkerException {
		// The order matters. The loader is built with pipeName, so the pipe is set up before the
		// loader starts, and the pipe is connected only after the loader thread is running.
		this.initPipe();
		this.executeSqlloader();
		this.connectPipe();
	}

	/**
	 * Build Loader Script
	 * Create Control File
	 * start SQL loader Process as a thread
	 * @throws DBLoaderWorkerException 
	 */
	public void executeSqlloader() throws DBLoaderWorkerException {
		initSQLLDR();
		sqlldr.buildLoaderScript();
		sqlldr.buildControlFile("Dbloader_ctrl", uniqueId, ".ctl");
		sqlldr.start();
	}

	/**
	 * Initialize SQLLDR
	 */
	public void initSQLLDR() {
		// The loader shares errorObject and logMessage with this worker and reports its failures
		// through them.
		this.sqlldr = new CallSQLLDR(uniqueId, pipeName, dbloaderSinkConfiguration, errorObject, logMessage);
	}

	@Override
	public void write(String rowData) throws DBLoaderWorkerException {
		try {
			// getBytes uses the platform default charset.
			byteBuffer.put(rowData.getBytes());
		} catch (BufferOverflowException ex) {
			// A put that overflows transfers none of the row's bytes. The buffered rows are
			// flushed first, and then the whole row is put again.
			byteBuffer.flip();
			writeBufferToPipe();
			// If the loader has already reported an error, the worker closes and throws here.
			checkError();
			//After pipe write, move internal pointer to zero
			byteBuffer.clear();
			// a row larger than the buffer gets a buffer of its size
			if (rowData.getBytes().length > byteBuffer.capacity()) {
				// The buffer grows to exactly this row's size and keeps that size for later rows.
				byteBuffer = ByteBuffer.allocate(rowData.getBytes().length);
			}
			byteBuffer.put(rowData.getBytes());
		}

	}

	public void checkError() throws DBLoaderWorkerException {
		// An error string takes precedence over a non-zero exit code. In both cases the worker is
		// closed before the exception is thrown.
		if(errorObject.getErrorString().length() != 0) {
			close();
			throw new DBLoaderWorkerException(errorObject.getErrorString().toString());
		} else if(errorObject.getExitcode() != 0) {
			close();
			if(logMessage.length() != 0) {
				// Only the text after the last <LOADER_MESSAGE> marker is kept. If the marker is
				// absent, substringAfterLast returns an empty string.
				throw new DBLoaderWorkerException(StringUtils.substringAfterLast(logMessage.toString() + " Please see the log file for more information", "<LOADER_MESSAGE>"));
			} else {
				throw new DBLoaderWorkerException("Loader utility exit code :" + errorObject.getExitcode() + " There is some error in data. Please see the log file for more information");	
			}
		}
	}

	@Override
	public void terminate() throws DBLoaderWorkerException {
		// Whatever is left in the buffer is flushed, even if the buffer is empty. The write side
		// is closed before joining so the loader can finish.
		byteBuffer.flip();
		writeBufferToPipe();
		//After pipe write, move internal pointer to zero
		byteBuffer.clear();
		close();
		try {
			// Waits for the loader thread so its exit code and messages are final before they are
			// checked.
			sqlldr.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag before reporting the interruption.
			Thread.currentThread().interrupt();
			throw new DBLoaderWorkerException(e);
		}
		if(errorObject.getErrorString().length() != 0) {
			throw new DBLoaderWorkerException(errorObject.getErrorString().toString());
		} else if(errorObject.getExitcode() != 0) {
			if(logMessage.length() != 0) {
				throw new DBLoaderWorkerException(StringUtils.substringAfterLast(logMessage.toString() + " Please see the log file for more information", "<LOADER_MESSAGE>"));
			} else {
				throw new DBLoaderWorkerException("Loader utility exit code :" + errorObject.getExitcode() + " There is some error in data. Please see the log file for more information");	
			}
		}
	}

}
