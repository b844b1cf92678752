/*
 * Chooses and builds CSV field-combiner workers. accepts matches CSVFieldCombinerConfiguration and
 * its subclasses, and create casts the configuration and hands it to a new worker with the stage's
 * merged options and the injected CSV parser/formatter factory. The factory setters are called
 * before create, because the worker builds its formatter from that factory in its constructor.
 */
package com.pb.spectrum.edi.stages.fieldcombiner.csv;

import com.g1.dcg.platform.SystemOptions;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.type.TypeConverterFactory;
import com.g1.dcg.stage.type.TypeManager;
import com.pb.spectrum.edi.common.fieldcombiner.CSVFieldCombinerConfiguration;
import com.pb.spectrum.edi.common.fieldcombiner.FieldCombinerConfiguration;
import com.pb.spectrum.edi.stages.fieldcombiner.FieldCombinerException;
import com.pb.spectrum.edi.stages.fieldcombiner.FieldCombinerWorker;
import com.pb.spectrum.edi.stages.fieldcombiner.ServerFieldCombinerWorkerFactory;
import com.pb.spectrum.iosdk.datasource.stream.CSVParserFormatterScannerFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CSVFieldCombinerWorkerFactory implements ServerFieldCombinerWorkerFactory {
	private TypeManager typeManager;

	private TypeConverterFactory typeConverterFactory;

	private CSVParserFormatterScannerFactory parserFormatterScannerFactory;

	public void setTypeManager(final TypeManager typeManager) {
		this.typeManager = typeManager;
	}

	public void setTypeConverterFactory(final TypeConverterFactory typeConverterFactory) {
		this.typeConverterFactory = typeConverterFactory;
	}

	@Override
	public boolean accepts(final FieldCombinerConfiguration configuration) {
		// A null configuration is rejected with an exception rather than answered with false.
		if (configuration == null) {
			throw new IllegalArgumentException("configuration cannot be null");
		}

		// isAssignableFrom lets subclasses of the CSV configuration match too.
		return CSVFieldCombinerConfiguration.class.isAssignableFrom(configuration.getClass());
	}

	@Override
	public FieldCombinerWorker create(final FieldCombinerConfiguration configuration, final StageContext stageContext) throws FieldCombinerException {
		// The cast relies on accepts having returned true for this configuration; any other
		// configuration type throws ClassCastException.
		return new CSVFieldCombinerWorker((CSVFieldCombinerConfiguration) configuration, getDataSourceOptions(stageContext), parserFormatterScannerFactory);
	}
	
	/**
	 * Stage options go in first and system options second, so on a shared key the system value
	 * wins: stage {k=a} and system {k=b} give {k=b}. A null context yields an empty map.
	 */
	protected Map<String, Serializable> getDataSourceOptions(final StageContext stageContext) {
		Map<String, Serializable> dataSourceOptions = new HashMap<>();

		if (stageContext != null) {
			dataSourceOptions.putAll(stageContext.getOptions());

			SystemOptions systemOptions = stageContext.getInterface(SystemOptions.class);

			if (systemOptions != null) {
				dataSourceOptions.putAll(systemOptions.getSystemOptions());
			}

		}

		return dataSourceOptions;
	}

	/**
	 * Must be set before create; the worker calls createFormatter on it in its constructor.
	 */
	public void setParserFormatterScannerFactory(final CSVParserFormatterScannerFactory parserFormatterScannerFactory) {
		this.parserFormatterScannerFactory = parserFormatterScannerFactory;
	}
	public CSVParserFormatterScannerFactory getParserFormatterScannerFactory() {
		return this.parserFormatterScannerFactory;
	}
}
