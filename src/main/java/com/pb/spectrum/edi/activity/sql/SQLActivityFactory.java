package com.pb.spectrum.edi.activity.sql;

import com.g1.dcg.activity.ActivityFactoryMetadata;
import com.g1.dcg.activity.ActivityTemplate;
import com.g1.dcg.activity.ActivityTemplateFactory;
import com.g1.dcg.activity.TemplateConfig;
import com.g1.dcg.stage.DataSourceFactory;

@ActivityFactoryMetadata(type = SQLActivity.TYPE, dynamicInput = true,
   dynamicOutput = true)
public class SQLActivityFactory implements ActivityTemplateFactory {

    private DataSourceFactory dataSourceFactory = null;

    public void setDataSourceFactory(DataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public ActivityTemplate createTemplate(TemplateConfig templateConfig) throws Exception {
        // A new activity per template, sharing the injected data source factory. Its settings stay
        // unparsed until setup.
        SQLActivity prePostSQLActivity = new SQLActivity(dataSourceFactory);
        prePostSQLActivity.setSettingsStr(templateConfig.getSettings());
        return prePostSQLActivity;
    }
}
