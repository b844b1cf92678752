package com.pb.spectrum.edi.stages.dbloadersink;

import com.pb.spectrum.iosdk.datasource.dbloadersink.DbLoaderSinkConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class NonJdbcDBLoaderNixSinkWorker extends AbstractNonJdbcDBLoaderSinkWorker {
    private File pipeFile;
    private FileChannel fc;
    private FileOutputStream fos;

    NonJdbcDBLoaderNixSinkWorker(DbLoaderSinkConfiguration dbloaderSinkConfiguration) {
    	super(dbloaderSinkConfiguration);
        // This relative name is resolved against the working directory by initPipe, which then
        // replaces pipeName with the absolute path.
        this.pipeName = uniqueId + ".pipe";
    }

    /**
     * This method is used to create the pipe using Linux utility.
     * 
     * @throws DBLoaderWorkerException if mkfifo could not be run or failed
     */
    public void initPipe() throws DBLoaderWorkerException {
        pipeFile = new File(pipeName);
        pipeName = pipeFile.getAbsolutePath();
        // An existing file with that name is reused as it is. mkfifo runs only when no file
        // exists, and a nonzero exit code is treated as an error.
        if (!pipeFile.exists()) {
            try {
                if (Runtime.getRuntime().exec(new String[] { "mkfifo", pipeFile.getAbsolutePath() }).waitFor() != 0) {
                    throw new DBLoaderWorkerException(" Problem running mkfifo utlity");
                }
            } catch (IOException | InterruptedException e) {
                throw new DBLoaderWorkerException(" Problem running mkfifo utlity", e);
            }
        }
    }

    /**
     * This method is used get the fileOutputStream and fileChannel.
     * 
     * @return true once the channel is open
     * @throws DBLoaderWorkerException if the pipe file could not be opened
     */
    public boolean connectPipe() throws DBLoaderWorkerException {
        // opening the pipe waits for the loader to open it: if the loader ends first, its end opens the pipe
        Thread loaderEnd = new Thread(() -> {
            try {
                sqlldr.join();
                new FileInputStream(pipeFile).close();
            } catch (InterruptedException | IOException e) {
                // the pipe was opened
            }
        });
        loaderEnd.start();
        try {
            // Opening a FIFO for writing blocks until a reader opens it. The helper thread above
            // unblocks this if the loader ends first.
            fos = new FileOutputStream(pipeFile);
            fc = fos.getChannel();
        } catch (FileNotFoundException e) {
            throw new DBLoaderWorkerException("Problem in getting file channel", e);
        }
        // After the open, the helper stops waiting on the loader. If the loader has already
        // exited, checkError reports its failure.
        loaderEnd.interrupt();
        if (!sqlldr.isAlive()) {
            checkError();
        }
        return true;
    }

    /**
     * This method is used to write byteBuffer into the pipeFile.
     * 
     * @throws DBLoaderWorkerException if writing to the pipe fails
     */
    public void writeBufferToPipe() throws DBLoaderWorkerException {
        try {
            int bytesReturn = fc.write(byteBuffer);
            if (bytesReturn == -1) {
                throw new DBLoaderWorkerException("Error Writing to pipe " + pipeName);
            }
        } catch (IOException e) {
            // The pipe is closed and deleted before rethrowing, so the reading loader gets end of
            // input.
            close();
            throw new DBLoaderWorkerException("Problem while writing into pipe", e);
        }

    }

    /**
     * This method is used to close the FileChannel and delete the pipe.
     * 
     * @throws DBLoaderWorkerException if closing the pipe fails
     */
    public void close() throws DBLoaderWorkerException {

        try {
            // Requires a successful connectPipe, because fc and fos are set there. The control
            // file for uniqueId is removed last.
            fc.close();
            fos.close();
            pipeFile.delete();
            sqlldr.deleteControlFile(uniqueId);

        } catch (IOException e) {
            throw new DBLoaderWorkerException("Problem while closing the pipe", e);
        }
    }

}
