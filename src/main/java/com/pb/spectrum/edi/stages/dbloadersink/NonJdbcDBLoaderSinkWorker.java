package com.pb.spectrum.edi.stages.dbloadersink;

import com.pb.spectrum.edi.stages.dbloadersink.remote.DBLoaderRemoteComponent;
import com.pb.spectrum.edi.stages.dbloadersink.remote.DBLoaderRemoteComponentException;
import com.pb.spectrum.iosdk.datasource.dbloadersink.DbLoaderSinkConfiguration;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NonJdbcDBLoaderSinkWorker extends AbstractNonJdbcDBLoaderSinkWorker {

    private int pipeHandle;
    private int pipeSize;

    private DBLoaderRemoteComponent remoteComponent;
    private static final Log log = LogFactory.getLog(NonJdbcDBLoaderSinkWorker.class);

    NonJdbcDBLoaderSinkWorker(DBLoaderRemoteComponent remoteComponent,
            DbLoaderSinkConfiguration dbloaderSinkConfiguration) {
    	super(dbloaderSinkConfiguration);
        // Windows named-pipe path of the form \\.\pipe\<uniqueId>.
        this.pipeName = "\\\\.\\pipe\\" + uniqueId;
        this.remoteComponent = remoteComponent;
        // The pipe buffer setting is multiplied by 1024. For example, a setting of 64 gives a
        // 65536-byte pipe buffer.
        this.pipeSize = dbloaderSinkConfiguration.getPipeBuffer() * 1024;
    }

    /**
     * This method is used to create the pipe.
     * 
     * @throws DBLoaderWorkerException if the pipe could not be created
     */
    public void initPipe() throws DBLoaderWorkerException {
        try {
            pipeHandle = remoteComponent.createPipe(pipeName, pipeSize);
        } catch (DBLoaderRemoteComponentException e) {
            throw new DBLoaderWorkerException(e);
        }
    }

    /**
     * This method is used to keep connecting to the pipe till the time it connected.
     * 
     * @return whether the pipe got connected
     * @throws DBLoaderWorkerException if the error message length is not zero, the exit code of the process is
     *             other than zero or the loader did not start in time.
     */
    public boolean connectPipe() throws DBLoaderWorkerException {
        boolean connected = false;
        // Up to 60 attempts. A false result retries at once. An exception is first checked against
        // the loader's recorded error state.
        for (int i = 0; i < 60; i++) {
            try {
                connected = remoteComponent.connect(pipeHandle);
                if (connected) {
                    return connected;
                }

            } catch (DBLoaderRemoteComponentException e) {
                log.debug(e.getMessage());
                // Loader failures take precedence over the timeout: error text is checked first,
                // then a nonzero exit code. Each path deletes the control file before throwing.
                if (errorObject.getErrorString().length() != 0) {
                    sqlldr.deleteControlFile(uniqueId);
                    throw new DBLoaderWorkerException(errorObject.getErrorString().toString());
                }
                if (errorObject.getExitcode() != 0) {
                    sqlldr.deleteControlFile(uniqueId);
                    if ((logMessage.length() != 0)) {
                        throw new DBLoaderWorkerException(StringUtils.substringAfterLast(logMessage.toString()
                                + " Please see the log file for more information", "<LOADER_MESSAGE>"));
                    }
                    throw new DBLoaderWorkerException("Loader utility exit code :" + errorObject.getExitcode()
                            + " There is some error in data. For more information,please see the log file");
                }
                // On the final failed attempt the loader process is also killed.
                if (i == 59) {
                    sqlldr.deleteControlFile(uniqueId);
                    sqlldr.killProcess();
                    throw new DBLoaderWorkerException("Loader utility could not start in specified time limit. " + e);
                }
            }
        }
        // Reached only when all 60 attempts returned false without an exception.
        return connected;
    }

    /**
     * This method is used to write the buffer into pipe.
     */
    public void writeBufferToPipe() throws DBLoaderWorkerException {
        // Sends the backing array from index 0 up to limit, so the buffer must be flipped before
        // the call.
        remoteComponent.runPipe(pipeHandle, byteBuffer.array(), byteBuffer.limit());
    }

    /**
     * This method is used to close the pipe.
     */
    public void close() {
        remoteComponent.flushDisconnectClosePipe(pipeHandle);
        sqlldr.deleteControlFile(uniqueId);
    }

}
