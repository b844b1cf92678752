package com.pb.spectrum.edi.variableformat;

import com.pb.spectrum.edi.variableformat.impl.VariableFormatRunTimeException;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatConfigurationMetadata;

/***
 * Interface for workers to manage the read schemas.
 */
public interface VariableFormatDataSourceRuntimeManager {

	/**
	 * @param configurationMetadata
	 * @return objects representing the schemas.
	 * @throws VariableFormatRunTimeException
	 */
	String getSchema(VariableFormatConfigurationMetadata configurationMetadata) throws VariableFormatRunTimeException;

}
