/*
 * Chooses and builds XML field-combiner workers. accepts matches XMLFieldCombinerConfiguration and
 * its subclasses. create casts the configuration and passes it with the stage's merged options and
 * the injected type manager and type converter factory to a new worker. Both setters are meant to
 * be called before create, since their values go straight into the worker's delegate.
 */
package com.pb.spectrum.edi.stages.fieldcombiner.xml;

import com.g1.dcg.platform.SystemOptions;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.type.TypeConverterFactory;
import com.g1.dcg.stage.type.TypeManager;
import com.pb.spectrum.edi.common.fieldcombiner.FieldCombinerConfiguration;
import com.pb.spectrum.edi.common.fieldcombiner.XMLFieldCombinerConfiguration;
import com.pb.spectrum.edi.stages.fieldcombiner.FieldCombinerException;
import com.pb.spectrum.edi.stages.fieldcombiner.FieldCombinerWorker;
import com.pb.spectrum.edi.stages.fieldcombiner.ServerFieldCombinerWorkerFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class XMLFieldCombinerWorkerFactory  implements ServerFieldCombinerWorkerFactory {
	private TypeManager typeManager;

	private TypeConverterFactory typeConverterFactory;
	
	public void setTypeManager(final TypeManager typeManager) {
		this.typeManager = typeManager;
	}

	public void setTypeConverterFactory(final TypeConverterFactory typeConverterFactory) {
		this.typeConverterFactory = typeConverterFactory;
	}

	@Override
	public boolean accepts(FieldCombinerConfiguration configuration) {
		// A null configuration is rejected with an exception rather than answered with false.
		if (configuration == null) {
			throw new IllegalArgumentException("configuration cannot be null");
		}

		// isAssignableFrom lets subclasses of the XML configuration match too.
		return XMLFieldCombinerConfiguration.class.isAssignableFrom(configuration.getClass());
	}

	@Override
	public FieldCombinerWorker create(FieldCombinerConfiguration configuration, StageContext stageContext) throws FieldCombinerException {
		// The cast relies on accepts having returned true; any other configuration type throws
		// ClassCastException.
		return new XMLFieldCombinerWorker((XMLFieldCombinerConfiguration) configuration, getDataSourceOptions(stageContext),typeManager,typeConverterFactory);
	}
	/**
	 * Stage options first, then system options, so a shared key takes the system value; a null
	 * context yields an empty map.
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
}
