/*
 * Creates spreadsheet writers: accepts() admits only spreadsheet writer configurations, and
 * create() returns the Aspose.Cells writer in Aspose mode or the Apache POI writer otherwise. Both
 * writers get the system options from the stage context and the formatter factory set through
 * setFormatterScannerFactory, which is null if the setter was never called.
 */
package com.pb.spectrum.edi.spreadsheet.impl;

import com.g1.dcg.platform.SystemOptions;
import com.g1.dcg.stage.StageContext;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceWriter;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.ServerDataSourceWriterFactory;
import com.pb.spectrum.iosdk.datasource.stream.ParserFormatterScannerFactory;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceWriterFactory;

public class SpreadSheetDataSourceWriterFactory extends StreamDataSourceWriterFactory implements ServerDataSourceWriterFactory {
	private ParserFormatterScannerFactory formatterScannerFactory;
	public void setFormatterScannerFactory(
			ParserFormatterScannerFactory formatterScannerFactory) {
		this.formatterScannerFactory = formatterScannerFactory;		
	}	
	
	@Override
	public DataSourceWriter create(
			DataSourceWriterConfiguration configuration,
			StageContext stageContext) throws DataSourceException {
		SystemOptions systemOptions = stageContext.getInterface(SystemOptions.class);
		// The choice is made on each call; the return below runs only when Aspose mode is off.
		// Both branches cast the configuration, so a configuration of another type fails with
		// ClassCastException, and accepts() reports whether the cast will succeed.
		if(SpreadsheetFieldAsposeUtility.isAsposeMode())
			return new SpreadSheetDataSourceWriterAsposeImpl((SpreadsheetDataSourceWriterConfiguration)configuration, systemOptions.getSystemOptions(),	formatterScannerFactory);
			return new SpreadSheetDataSourceWriterImpl((SpreadsheetDataSourceWriterConfiguration)configuration, systemOptions.getSystemOptions(),	formatterScannerFactory);
	}

	@Override
	public boolean accepts(DataSourceWriterConfiguration configuration) {
		// Null is rejected with an exception rather than answered with false.
		if (configuration == null) {
			throw new IllegalArgumentException("configuration cannot be null");
		}

		// Subclasses of the spreadsheet writer configuration are accepted as well.
		return SpreadsheetDataSourceWriterConfiguration.class.isAssignableFrom(configuration.getClass());
	}

}
