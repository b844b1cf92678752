/*
 * Creates spreadsheet readers for the data source framework. The collaborators given through the
 * setters are passed unchanged to every reader that create builds, so they should be set first; a
 * reader with a null converter factory builds no type converters. create chooses between the
 * Aspose-backed reader and the POI-backed reader, and accepts decides which configurations this
 * factory handles.
 */
package com.pb.spectrum.edi.spreadsheet.impl;

import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.type.TypeConverterFactory;
import com.g1.dcg.stage.type.TypeManager;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.AbstractDataSourceReaderFactory;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceReader;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.ServerDataSourceReaderFactory;

import org.apache.commons.configuration.Configuration;

public class SpreadsheetDataSourceReaderFactory extends AbstractDataSourceReaderFactory implements ServerDataSourceReaderFactory {

    /**
     * The DataMapFactory passed to the readers
     */
    private DataMapFactory dataMapFactory;


    /**
     * The TypeManager passed to the readers
     */
    private TypeManager typeManager;


    /**
     * The TypeConverterFactory passed to the readers
     */
    private TypeConverterFactory typeConverterFactory;

    private static final String PROPERTY_FILE = "spreadSheetMode.properties";
    private static Configuration config;


    /**
     * @param dataMapFactory
     *            The DataMapFactory
     */
    public void setDataMapFactory(DataMapFactory dataMapFactory)
    {
        this.dataMapFactory = dataMapFactory;
    }


    /**
     * @param typeManager
     *            The TypeManager
     */
    public void setTypeManager(TypeManager typeManager)
    {
        this.typeManager = typeManager;
    }


    /**
     * @param typeConverterFactory
     *            The TypeConverterFactory
     */
    public void setTypeConverterFactory(TypeConverterFactory typeConverterFactory)
    {
        this.typeConverterFactory = typeConverterFactory;
    }


    /**
     * Creates a new spreadsheet reader, backed by Aspose when Aspose mode is on.
     */
    public DataSourceReader create(DataSourceReaderConfiguration configuration, StageContext stageContext) throws DataSourceException {

        // The mode is queried on every call, not cached, so each reader uses whichever backend is
        // active when it is created.
        if (SpreadsheetFieldAsposeUtility.isAsposeMode()) {
            // Both branches pass the same arguments; the cast throws ClassCastException for any
            // other configuration type, so callers should check accepts first.
            return new SpreadsheetDataSourceAsposeReader((SpreadsheetDataSourceReaderConfiguration) configuration, getDataSourceOptions(stageContext), dataMapFactory, typeManager, typeConverterFactory);
        }

        return new SpreadsheetDataSourceReader((SpreadsheetDataSourceReaderConfiguration) configuration, getDataSourceOptions(stageContext), dataMapFactory, typeManager, typeConverterFactory);
    }

    /**
     * Tells whether the configuration is a spreadsheet reader configuration.
     */
    public boolean accepts(DataSourceReaderConfiguration configuration) {
        // A null configuration is rejected with an exception instead of returning false.
        if (configuration == null) {
            throw new IllegalArgumentException("configuration cannot be null");
        }
        // Checking the runtime class with isAssignableFrom also accepts subclasses, just as
        // instanceof would.
        return SpreadsheetDataSourceReaderConfiguration.class.isAssignableFrom(configuration.getClass());
    }

}
