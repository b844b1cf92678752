/*
 * Supplies XML workers to the selection loop in FieldParserWorkerFactoryImpl. accepts claims any
 * XMLFieldParserConfiguration, including subclasses. create builds an XMLFieldParserWorker from
 * the injected data map factory, type manager and type converter factory, plus options merged from
 * the stage context. The three setters must be called before create, since the worker keeps
 * whatever references it receives.
 */
package com.pb.spectrum.edi.stages.fieldparser;

import com.g1.dcg.platform.SystemOptions;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.type.TypeConverterFactory;
import com.g1.dcg.stage.type.TypeManager;
import com.pb.spectrum.edi.common.fieldparser.FieldParserConfiguration;
import com.pb.spectrum.edi.common.fieldparser.XMLFieldParserConfiguration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class XMLFieldParserWorkerFactory implements ServerFieldParserWorkerFactory {

	private DataMapFactory dataMapFactory;
	private TypeManager typeManager;
	private TypeConverterFactory typeConverterFactory;

	/**
	 * @param dataMapFactory
	 *            configures the datamap factory.
	 */
	public void setDataMapFactory(DataMapFactory dataMapFactory) {
		this.dataMapFactory = dataMapFactory;
	}

	/**
	 * @param typeManager
	 *            the type manager to set
	 */
	public void setTypeManager(TypeManager typeManager) {
		this.typeManager = typeManager;
	}

	/**
	 * @param typeConverterFactory
	 *            the type converter factory to set
	 */
	public void setTypeConverterFactory(
			TypeConverterFactory typeConverterFactory) {
		this.typeConverterFactory = typeConverterFactory;
	}

	public boolean accepts(FieldParserConfiguration configuration) {
		// A null configuration throws instead of returning false, so the selection loop stops on
		// null rather than trying another factory.
		if (configuration == null) {
			throw new IllegalArgumentException("configuration cannot be null");
		}
		// Matching on the runtime class with isAssignableFrom also accepts subclasses.
		return XMLFieldParserConfiguration.class.isAssignableFrom(configuration
				.getClass());
	}

	public FieldParserWorker create(FieldParserConfiguration configuration,
			StageContext stageContext) throws FieldParserException {
		// The cast is unchecked and relies on accepts having returned true first.
		return new XMLFieldParserWorker(
				(XMLFieldParserConfiguration) configuration,
				getDataSourceOptions(stageContext), dataMapFactory,
				typeManager, typeConverterFactory);
	}

	/**
	 * Gets the data source options for a given stage context.
	 * 
	 * @param context
	 *            the stage context
	 * @return the data source options
	 */
	protected Map<String, Serializable> getDataSourceOptions(
			StageContext context) {
		Map<String, Serializable> dataSourceOptions = new HashMap<String, Serializable>();

		// A null context yields an empty option map, which the worker passes on to its event
		// parser.
		if (context != null) {
			// context options
			dataSourceOptions.putAll(context.getOptions());

			// System options are added after the context options, so on a shared key the system
			// value wins. Example: context {a=1} and system {a=2} give {a=2}.
			SystemOptions systemOptions = context
					.getInterface(SystemOptions.class);
			if (systemOptions != null) {
				dataSourceOptions.putAll(systemOptions.getSystemOptions());
			}
		}
		return dataSourceOptions;
	}

}
