/*
 * Builds and starts the worker for a non-JDBC bulk loader, after checking that multi-runtime
 * execution suits the configuration. initWorker runs that check first, then asks
 * NonJDBCLoaderSinkWorkerFactory for a worker and calls its init while holding this loader's lock.
 * Workers created from one loader therefore initialize one at a time. A worker failure surfaces as
 * a StageException wrapping the DBLoaderWorkerException.
 */
package com.pb.spectrum.edi.stages.dbloadersink;

import com.g1.dcg.stage.DataSourceFactory;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.edi.stages.dbloadersink.remote.DBLoaderRemoteComponent;
import com.pb.spectrum.iosdk.datasource.dbloadersink.DB2DbLoaderSinkConfiguration;
import com.pb.spectrum.iosdk.datasource.dbloadersink.DbLoaderSinkConfiguration;
import com.pb.spectrum.iosdk.datasource.dbloadersink.OracleDbLoaderSinkConfiguration;
import com.pb.spectrum.iosdk.datasource.dbloadersink.TeradataDbLoaderSinkConfiguration;

class NonJdbcLoader extends Loader {
    private DBLoaderRemoteComponent remoteComponent;
    private StageContext stageContext;
    private DbLoaderSinkConfiguration configuration;
    private DataSourceFactory dataSourceFactory;

    public NonJdbcLoader(StageContext stageContext, DbLoaderSinkConfiguration configuration,
            DBLoaderRemoteComponent remoteComponent, DataSourceFactory dataSourceFactory) {
        this.configuration = configuration;
        this.stageContext = stageContext;
        this.remoteComponent = remoteComponent;
        this.dataSourceFactory = dataSourceFactory;
    }

    public DBLoaderSinkWorker initWorker() throws StageException {
        DBLoaderSinkWorker dbloaderSinkWorker;
        checkMultipleRuntimeParallelMode(stageContext, configuration);

        try {
            dbloaderSinkWorker = NonJDBCLoaderSinkWorkerFactory.createDBLoaderSinkWorker(remoteComponent,
                    configuration, dataSourceFactory);
            // Locking on this loader serializes init across threads that share it, so two workers
            // never start their loader processes and pipes at the same moment.
            synchronized (this) {
                dbloaderSinkWorker.init();
            }

        } catch (DBLoaderWorkerException e) {
            throw new StageException(e);
        }
        return dbloaderSinkWorker;

    }

    /**
     * Runs only when the stage context has a multi-instance context. Oracle must use the "Append"
     * mode and is then switched to parallel loading; DB2 and Teradata are refused; any other
     * configuration passes unchanged.
     */
    private void checkMultipleRuntimeParallelMode(StageContext stageContext,
            DbLoaderSinkConfiguration configuration) throws StageException {
        boolean ismultipleRuntime = stageContext.getMultiInstanceContext() != null;
        if (ismultipleRuntime) {
            if (configuration instanceof OracleDbLoaderSinkConfiguration) {
                // The mode comparison is case-sensitive, so a mode of "append" is rejected.
                if (!((OracleDbLoaderSinkConfiguration) configuration).getMode().equals("Append")) {
                    throw new StageException("Multiple runtimes are allowed only with Append Load Method");
                } else {
                    ((OracleDbLoaderSinkConfiguration) configuration).setParallel(true);
                }
            } else if (configuration instanceof DB2DbLoaderSinkConfiguration) {
                throw new StageException("Multiple runtimes are not allowed for DB2 connections."
                        + "Please use parallelism options in runtime tab");
            } else if(configuration instanceof TeradataDbLoaderSinkConfiguration){
            	throw new StageException("Multiple runtimes are not allowed for Teradata connections");
            }
        }
    }

}
