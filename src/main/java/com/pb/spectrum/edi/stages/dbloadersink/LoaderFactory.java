/*
 * Chooses between the JDBC and non-JDBC loader paths for a sink stage. It passes along a data
 * source factory, which must be set through the setter before createLoader is called.
 */
package com.pb.spectrum.edi.stages.dbloadersink;

import com.g1.dcg.stage.DataSourceFactory;
import com.g1.dcg.stage.StageContext;
import com.pb.spectrum.edi.stages.dbloadersink.remote.DBLoaderRemoteComponent;
import com.pb.spectrum.iosdk.datasource.dbloadersink.DbLoaderSinkConfiguration;
import com.pb.spectrum.iosdk.datasource.dbloadersink.JdbcLoaderConfiguration;

public class LoaderFactory {

    DataSourceFactory dataSourceFactory;

    public DataSourceFactory getDataSourceFactory() {
        return dataSourceFactory;
    }

    public void setDataSourceFactory(DataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    public Loader createLoader(StageContext stageContext, DbLoaderSinkConfiguration configuration,
            DBLoaderRemoteComponent remoteComponent) {
        // A JdbcLoaderConfiguration goes to JdbcLoader. Every other configuration, null included,
        // falls to NonJdbcLoader, which is the only path given the remote component.
        if (configuration instanceof JdbcLoaderConfiguration) {
            return new JdbcLoader(stageContext, dataSourceFactory, (JdbcLoaderConfiguration) configuration);
        } else {
            return new NonJdbcLoader(stageContext, configuration, remoteComponent, dataSourceFactory);
        }
    }
}
