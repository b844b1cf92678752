/*
 * Exposes CDC configuration as a SOAP web service. Saves, lookups and deletes of resources,
 * resource options, connection info and table info are handed to the injected CDCEntityManager.
 * Checks that depend on the database vendor first get the connection's database product name from
 * the entity manager, then ask CDCAdapterFactory for the matching adapter. Both collaborators
 * arrive through setters hidden from the web interface, so they must be set before any web method
 * runs. deleteResource clears the resource's fetch history before removing the resource itself.
 */
package com.pb.spectrum.edi.components.cdc.config.impl;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.edi.components.cdc.config.CDCAdapterFactory;
import com.pb.spectrum.edi.components.cdc.config.CDCConfigurationException;
import com.pb.spectrum.edi.components.cdc.config.CDCConfigurerService;
import com.pb.spectrum.edi.components.cdc.config.CDCEntityManager;
import com.pb.spectrum.edi.components.cdc.entity.CDCConnectionInfo;
import com.pb.spectrum.edi.components.cdc.entity.CDCResource;
import com.pb.spectrum.edi.components.cdc.entity.CDCResourceOption;
import com.pb.spectrum.edi.components.cdc.entity.CDCTableInfo;

import java.util.Collection;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(serviceName = "CDCConfigurerService")
@Manager
public class CDCConfigurerServiceImpl implements CDCConfigurerService {

    private CDCAdapterFactory cdcAdapterFactory = null;
    private CDCEntityManager cdcEntityManager;

    /**
     * Marked exclude so the injection setter is not published as a web operation; the same holds
     * for the adapter factory setter below.
     */
    @WebMethod(exclude = true)
    public void setCdcEntityManager(CDCEntityManager cdcEntityManager) {
        this.cdcEntityManager = cdcEntityManager;
    }

    @WebMethod(exclude = true)
    public void setCdcAdapterFactory(CDCAdapterFactory cdcAdapterFactory) {
        this.cdcAdapterFactory = cdcAdapterFactory;
    }

    @Override
    @WebMethod
    public void saveCDCResource(CDCResource resource) throws CDCConfigurationException {
        cdcEntityManager.saveCDCResource(resource);

    }

    @Override
    @WebMethod
    public void saveCDCResourceOption(CDCResourceOption resourceOption) throws CDCConfigurationException {
        cdcEntityManager.saveCDCResourceOption(resourceOption);

    }

    @Override
    @WebMethod
    public void saveConnectionInfo(CDCConnectionInfo databaseInfo) throws CDCConfigurationException {
        cdcEntityManager.saveConnectionInfo(databaseInfo);

    }

    @Override
    @WebMethod
    public Collection<CDCResource> getAllResources() throws CDCConfigurationException {
        return cdcEntityManager.getAllResources();
    }

    @Override
    @WebMethod
    public String saveTableInfo(CDCTableInfo tableInfo) throws CDCConfigurationException {

        // Returns the table id as tableInfo holds it once the entity manager has persisted it.
        return cdcEntityManager.saveTableInfo(tableInfo);

    }

    @Override
    @WebMethod
    public CDCConnectionInfo getConnectionInfo(@WebParam(name = "connectionName") String connectionName) throws CDCConfigurationException {
        return cdcEntityManager.getConnectionInfo(connectionName);

    }

    @Override
    @WebMethod
    public CDCResource getResource(@WebParam(name = "resourceName") String resourceName) throws CDCConfigurationException {
        return cdcEntityManager.getResource(resourceName);
    }

    @Override
    @WebMethod
    public CDCResourceOption getResourceOption(@WebParam(name = "resourceName") String resourceName) throws CDCConfigurationException {
        return cdcEntityManager.getResourceOption(resourceName);
    }

    @Override
    @WebMethod
    public Collection<CDCTableInfo> getTablesInConnection(@WebParam(name = "databaseName") String connectionName) throws CDCConfigurationException {
        return cdcEntityManager.getTablesInDatabase(connectionName);
    }

    @Override
    @WebMethod
    public void deleteTableInfo(@WebParam(name = "tableId") String tableId) throws CDCConfigurationException {
        cdcEntityManager.deleteTableInfo(tableId);

    }

    @Override
    @WebMethod
    public void deleteResource(@WebParam(name = "resourceName") String resourceName) throws CDCConfigurationException {

        // getFetchHistory returns only the newest history row, but here it is used just as an
        // existence test. When any row exists, deleteFetchHistory removes every row for the
        // resource across all stages, before the resource and its option are removed.
        if (cdcEntityManager.getFetchHistory(resourceName) != null) {
            cdcEntityManager.deleteFetchHistory(resourceName);
        }
        cdcEntityManager.deleteResource(resourceName);
    }

    @Override
    @WebMethod
    public CDCTableInfo getTableInfo(@WebParam(name = "tableId") String tableId) throws CDCConfigurationException {
        return cdcEntityManager.getTableInfo(tableId);
    }

    @Override
    @WebMethod
    public String getDatabaseProduct(String connection) throws CDCConfigurationException {
        return cdcEntityManager.getDatabaseProduct(connection);
    }

    @Override
    @WebMethod
    public boolean isTableCDCEnabled(String connection, String tableName) throws CDCConfigurationException {
        // The product name for the connection selects the adapter, and that adapter answers for
        // the table. Exceptions from this chain reach the caller unchanged, unlike in
        // getCDCEnabledColumns.
        return cdcAdapterFactory.getDatabaseAdapter(getDatabaseProduct(connection)).isTableCDCEnabled(connection, tableName);
    }

    @Override
    @WebMethod
    public List<String> getCDCEnabledColumns(CDCTableInfo tableInfo) throws CDCConfigurationException {
        List<String> columnsList = null;
        // Any exception is wrapped in a new CDCConfigurationException, so callers see a single
        // exception type. This covers one already thrown by getDatabaseProduct and a
        // NullPointerException when tableInfo is null.
        try {
            String databaseProduct = getDatabaseProduct(tableInfo.getConnection());
            columnsList = cdcAdapterFactory.getDatabaseAdapter(databaseProduct).getCDCEnabledColumns(tableInfo);
        } catch (Exception ex) {
            throw new CDCConfigurationException(ex);
        }
        return  columnsList;
    }
}
