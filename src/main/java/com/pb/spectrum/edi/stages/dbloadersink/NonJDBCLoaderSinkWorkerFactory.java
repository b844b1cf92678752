/*
 * Picks the worker that feeds a non-JDBC bulk loader. Teradata configurations get their own
 * worker, and any other configuration gets a pipe worker chosen by the host operating system.
 */
package com.pb.spectrum.edi.stages.dbloadersink;

import com.g1.dcg.stage.DataSourceFactory;
import com.pb.spectrum.edi.stages.dbloadersink.remote.DBLoaderRemoteComponent;
import com.pb.spectrum.iosdk.datasource.dbloadersink.DbLoaderSinkConfiguration;
import com.pb.spectrum.iosdk.datasource.dbloadersink.TeradataDbLoaderSinkConfiguration;

import org.apache.commons.lang.SystemUtils;

public class NonJDBCLoaderSinkWorkerFactory {

    public static DBLoaderSinkWorker createDBLoaderSinkWorker(DBLoaderRemoteComponent remoteComponent,
            DbLoaderSinkConfiguration dbloaderSinkConfiguration, DataSourceFactory dataSourceFactory) {
        DBLoaderSinkWorker dbloaderSinkWorker = null;

        if (dbloaderSinkConfiguration instanceof TeradataDbLoaderSinkConfiguration) {
            dbloaderSinkWorker = new TeradataDBLoaderSinkWorker(dbloaderSinkConfiguration, dataSourceFactory);
        } else if (SystemUtils.IS_OS_WINDOWS) {
            dbloaderSinkWorker = new NonJdbcDBLoaderSinkWorker(remoteComponent, dbloaderSinkConfiguration);
        } else {
            dbloaderSinkWorker = new NonJdbcDBLoaderNixSinkWorker(dbloaderSinkConfiguration);
        }
        return dbloaderSinkWorker;
    }

}
