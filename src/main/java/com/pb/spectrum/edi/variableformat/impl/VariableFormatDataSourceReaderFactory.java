package com.pb.spectrum.edi.variableformat.impl;

import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.StageContext;
import com.pb.spectrum.iosdk.datasource.AbstractDataSourceReaderFactory;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceReader;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.ServerDataSourceReaderFactory;
import com.pb.spectrum.iosdk.datasource.stream.ParserFormatterScannerFactory;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatDataSourceReaderConfiguration;

/**
 * A factory to assist constructing DataSourceReader instances
 * for reading tagged, variable format data
 *
 * @see DataSourceReaderFactory
 */
public class VariableFormatDataSourceReaderFactory extends AbstractDataSourceReaderFactory implements ServerDataSourceReaderFactory {
	//a factory that constructs parsers, formatters and scanners
	private ParserFormatterScannerFactory parserScannerFactory;
	//an instance of DataMapFactory
	private DataMapFactory dataMapFactory;

	/**
	 * Set the parser scanner factory. This is passed to the created readers to create the Scanner and Parser
	 * objects.
	 *
	 * @param parserScannerFactory
	 */
	public void setParserScannerFactory(ParserFormatterScannerFactory parserScannerFactory) {
		this.parserScannerFactory = parserScannerFactory;
	}

	/**
	 * Sets the DataMapFactory used to create the DataMap
	 *
	 * @param dataMapFactory
	 */
	public void setDataMapFactory(DataMapFactory dataMapFactory) {
		this.dataMapFactory = dataMapFactory;
	}


	/**
	 * Creates an instance of VariableFormatDataSourceReader
	 *
	 * @see DataSourceReaderFactory#create(com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration, com.g1.dcg.stage.StageContext)
	 */
	public DataSourceReader create(DataSourceReaderConfiguration configuration, StageContext stageContext) throws DataSourceException {
		// The cast requires a variable-format configuration; accepts() checks this. With a tag
		// width of 0, the reader also needs the CSV subtype. The factories set through the setters
		// are passed on unchecked, so they must be set before create is called.
		return new VariableFormatDataSourceReader((VariableFormatDataSourceReaderConfiguration) configuration, getDataSourceOptions(stageContext), parserScannerFactory, dataMapFactory);
	}

	/**
	 * Returns Whether the input configuration is accepted by this factory. A null configuration is not.
	 *
	 * @see DataSourceReaderFactory#accepts(com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration)
	 */
	public boolean accepts(DataSourceReaderConfiguration configuration) {
		// A null configuration throws IllegalArgumentException instead of returning false.
		if (configuration == null) {
			throw new IllegalArgumentException("configuration cannot be null");
		}
		// isAssignableFrom also accepts every subclass, so CSV, fixed-width and LS configurations
		// all pass.
		return VariableFormatDataSourceReaderConfiguration.class.isAssignableFrom(configuration.getClass());
	}
}
