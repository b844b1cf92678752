/*
 * Offers stored procedure discovery over a web service. It can list the schemas for a named
 * connection, list the procedures in a schema, build a procedure's configuration and fill in that
 * configuration's result set schema. Every method first looks up a connection by name through
 * StoredProcedureSchemaManager and then hands it to that manager. Any failure is thrown to the
 * caller as is. Configurations cross the boundary as strings: convertOutput turns them into text
 * and convertInput reads them back, so the output of getProcedureSchema can feed
 * getProcedureResultsetSchema.
 */
package com.pb.spectrum.edi.managers.ws;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.edi.common.storedprocedure.StoredProcedureConfiguration;
import com.pb.spectrum.edi.managers.config.impl.StoredProcedureSchemaManager;

import java.sql.Connection;
import java.util.Set;

import javax.jws.WebMethod;
import javax.jws.WebService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@WebService(serviceName = "StoredProcedureSchemaGeneratorService")
@Manager
public class StoredProcedureSchemaGeneratorService {

    private static final Log log = LogFactory.getLog(StoredProcedureSchemaGeneratorService.class);

    private StoredProcedureSchemaManager spSchemaManager = null;

    @WebMethod(exclude = true)
    public void setSpSchemaManager(StoredProcedureSchemaManager spSchemaManager) {
        this.spSchemaManager = spSchemaManager;
    }

    @WebMethod
    public Set<String> getDBSchema(String connectionName) throws Exception {
        // The guard keeps the debug call off the normal path; each method logs only its own name.
        if (log.isDebugEnabled()) {
            log.debug("getDBSchema");
        }
        Connection connection = spSchemaManager.getConnectionFromDataSource(connectionName);
        return spSchemaManager.getDBSchema(connection);
    }

    public Set<String> getProcedureList(String connectionName, String schemaName) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("getProcedureList");
        }
        Connection connection = spSchemaManager.getConnectionFromDataSource(connectionName);
        return spSchemaManager.createProcedureList(schemaName, connection);
    }

    public String getProcedureSchema(String connectionName, String schemaName, String procedureName) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("getProcedureSchema");
        }
        Connection connection = spSchemaManager.getConnectionFromDataSource(connectionName);
        // The connection name is passed again alongside the open connection, because
        // generateProcedureSchema takes both.
        StoredProcedureConfiguration spConfiguration = spSchemaManager.generateProcedureSchema(connectionName, schemaName, procedureName, connection);
        return spSchemaManager.convertOutput(spConfiguration);
    }

    public String getProcedureResultsetSchema(String spConfigurationXml) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("getProcedureResultsetSchema");
        }
        StoredProcedureConfiguration storedprocedureConfiguration = spSchemaManager.convertInput(spConfigurationXml);
        // The connection name comes from inside the parsed configuration, not from a separate
        // argument.
        Connection connection = spSchemaManager.getConnectionFromDataSource(storedprocedureConfiguration.getConnection());
        // The return value is unused; the same configuration object is serialized next, so any
        // result set details must be written into it.
        spSchemaManager.getProcedureResultsetSchema(storedprocedureConfiguration, connection);
        return spSchemaManager.convertOutput(storedprocedureConfiguration);
    }
}
