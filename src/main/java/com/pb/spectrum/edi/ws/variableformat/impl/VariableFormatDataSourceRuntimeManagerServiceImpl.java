/*
 * Publishes the variable-format schema lookup as a web service that logs each request at info
 * level and then returns the injected runtime manager's result unchanged. The manager is supplied
 * through a setter, which must run before getSchema is called.
 */
package com.pb.spectrum.edi.ws.variableformat.impl;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.edi.variableformat.VariableFormatDataSourceRuntimeManager;
import com.pb.spectrum.edi.variableformat.impl.VariableFormatRunTimeException;
import com.pb.spectrum.edi.ws.variableformat.VariableFormatDataSourceRuntimeManagerService;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatConfigurationMetadata;

import javax.jws.WebService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Manager
@WebService(serviceName = "VariableFormatDataSourceRuntimeManagerService",
portName = "VariableFormatDataSourceRuntimeManagerServicePortType",
endpointInterface = "com.pb.spectrum.edi.ws.variableformat.VariableFormatDataSourceRuntimeManagerService")
public class VariableFormatDataSourceRuntimeManagerServiceImpl implements VariableFormatDataSourceRuntimeManagerService {

    /**
     * One logger shared by all instances of this class.
     */
    private final static Log log = LogFactory.getLog(VariableFormatDataSourceRuntimeManagerServiceImpl.class);

    private VariableFormatDataSourceRuntimeManager variableFormatDataSourceRuntimeManager;

    public void setVariableFormatDataSourceRuntimeManager(VariableFormatDataSourceRuntimeManager variableFormatDataSourceRuntimeManager) {
        this.variableFormatDataSourceRuntimeManager = variableFormatDataSourceRuntimeManager;
    }

    @Override
    public String getSchema(VariableFormatConfigurationMetadata configurationMetadata) throws VariableFormatRunTimeException{
        // The guard skips building the message when info logging is off; when it is on, a null
        // metadata argument fails here with a NullPointerException from toString().
        if(log.isInfoEnabled()){
            log.info("Entering into getSchema with Parameters: "+configurationMetadata.toString()+" ");
        }
        return variableFormatDataSourceRuntimeManager.getSchema(configurationMetadata);
    }
}
