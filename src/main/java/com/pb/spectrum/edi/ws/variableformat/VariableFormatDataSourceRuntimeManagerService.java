/*
 * Declares a web service that builds a schema string from variable-format configuration metadata
 * and reports failures as VariableFormatRunTimeException.
 */
package com.pb.spectrum.edi.ws.variableformat;

import com.pb.spectrum.edi.variableformat.impl.VariableFormatRunTimeException;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatConfigurationMetadata;

import javax.jws.WebService;

@WebService
public interface VariableFormatDataSourceRuntimeManagerService {
    String getSchema(VariableFormatConfigurationMetadata metadata) throws VariableFormatRunTimeException;
}
