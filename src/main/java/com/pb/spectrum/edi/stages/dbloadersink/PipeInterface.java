/*
 * Operations a worker uses to manage a loader pipe: create it, connect, write the buffer, close.
 */
package com.pb.spectrum.edi.stages.dbloadersink;

public interface PipeInterface {

    void initPipe() throws DBLoaderWorkerException;

    boolean connectPipe() throws DBLoaderWorkerException;

    void writeBufferToPipe() throws DBLoaderWorkerException;

    void close() throws DBLoaderWorkerException;

}
