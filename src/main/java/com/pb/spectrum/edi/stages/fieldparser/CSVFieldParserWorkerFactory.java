/*
 * Supplies CSV workers to the stage through the selection loop in FieldParserWorkerFactoryImpl.
 * accepts claims any CSVFieldParserConfiguration, including subclasses. create builds a
 * CSVFieldParserWorker from the injected parser factory and type converter, plus options merged
 * from the stage context. The parser factory must be set before create, because the worker
 * constructor calls it at once.
 */
package com.pb.spectrum.edi.stages.fieldparser;

import com.g1.dcg.platform.SystemOptions;
import com.g1.dcg.stage.StageContext;
import com.pb.spectrum.edi.common.FieldTypeConverter;
import com.pb.spectrum.edi.common.fieldparser.CSVFieldParserConfiguration;
import com.pb.spectrum.edi.common.fieldparser.FieldParserConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.ParserFormatterScannerFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CSVFieldParserWorkerFactory implements ServerFieldParserWorkerFactory {

	private ParserFormatterScannerFactory parserFormatterScannerFactory;
	private FieldTypeConverter fieldTypeConverter;
	
	/**
	 * Sets the factory used to create the CSV parser.
	 * @param parserFormatterScannerFactory
	 */
	public void setParserFormatterScannerFactory(
			ParserFormatterScannerFactory parserFormatterScannerFactory) {
		this.parserFormatterScannerFactory = parserFormatterScannerFactory;
	}
	
	/**
	 * Sets the fieldTypeConverter.
	 * @param fieldTypeConverter
	 *            configures the field type converter.
	 */
	public void setFieldTypeConverter(FieldTypeConverter fieldTypeConverter) {
		this.fieldTypeConverter = fieldTypeConverter;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean accepts(FieldParserConfiguration configuration) {
		// A null configuration throws IllegalArgumentException instead of returning false, so the
		// selection loop in FieldParserWorkerFactoryImpl fails on null rather than trying the next
		// factory.
		if (configuration == null) { throw new IllegalArgumentException("configuration cannot be null"); }
		// Matching on the runtime class with isAssignableFrom also accepts subclasses.
		return CSVFieldParserConfiguration.class.isAssignableFrom(configuration.getClass());
	}

	@Override
	public FieldParserWorker create(FieldParserConfiguration configuration, StageContext stageContext)
			throws FieldParserException {
		// The cast is unchecked and relies on accepts having returned true first, as
		// FieldParserWorkerFactoryImpl ensures.
		return new CSVFieldParserWorker((CSVFieldParserConfiguration) configuration, getDataSourceOptions(stageContext),
				parserFormatterScannerFactory, fieldTypeConverter);
	}

	/**
	 * Gets the data source options for a given stage context.
	 *
	 * @param context
	 *            the stage context
	 * @return the data source options
	 */
	protected Map<String, Serializable> getDataSourceOptions(StageContext context) {
		Map<String, Serializable> dataSourceOptions = new HashMap<String, Serializable>();

		// A null context yields an empty option map.
		if (context != null) {
			// context options
			dataSourceOptions.putAll(context.getOptions());

			// System options are added after the context options, so when a key is in both the
			// system value wins. Example: context {a=1} and system {a=2} give {a=2}.
			SystemOptions systemOptions = context.getInterface(SystemOptions.class);
			if (systemOptions != null) {
				dataSourceOptions.putAll(systemOptions.getSystemOptions());
			}
		}
		return dataSourceOptions;
	}

}
