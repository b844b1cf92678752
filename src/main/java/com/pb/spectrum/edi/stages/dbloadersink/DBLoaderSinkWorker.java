package com.pb.spectrum.edi.stages.dbloadersink;

/**
 * Lifecycle: init is called once, write once per row, then terminate. DBLoader also calls close
 * when a write fails.
 */
public interface DBLoaderSinkWorker {

	/**
	 * General initialization of workers.
	 * @throws DBLoaderWorkerException
	 */
	void init() throws DBLoaderWorkerException;

	/**
	 * DBLoader uses the write methods to send data to the underlying DBLoader.
	 * @param rowData Data of the row sent to loader.
	 * @throws DBLoaderWorkerException
	 */
	void write(String rowData) throws DBLoaderWorkerException;

	/**
	 * closes open connections to DBLoader
	 * not intended for external use.
	 * @throws DBLoaderWorkerException
	 */
	void close() throws DBLoaderWorkerException;

	/**
	 * Information from loader utility will passed back and stored in the LoaderErrorObject.
	 * This object and the data sent from the utility is checked.
	 * If either of these informs of errors in the write operation then a DBLoaderWorkerException is thrown.
	 * @throws DBLoaderWorkerException
	 */
	void terminate() throws DBLoaderWorkerException;


}
