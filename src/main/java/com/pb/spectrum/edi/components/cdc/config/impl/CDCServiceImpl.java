/*
 * Runs CDC operations against source databases. For each call it picks a CDCAdapter from
 * CDCAdapterFactory, and it reads stored configuration through CDCEntityManager. Database-level
 * calls choose the adapter by the database type in the given connection info. Table-level calls
 * first resolve the product name of the table's connection. loadChangedData builds a query from
 * the newest fetch history for the resource and stage. saveFetchHistory records that query's
 * metadata after a non-preview run, so a later load for the same resource and stage receives it.
 */
package com.pb.spectrum.edi.components.cdc.config.impl;

import com.pb.spectrum.edi.components.cdc.config.CDCAdapterFactory;
import com.pb.spectrum.edi.components.cdc.config.CDCConfigurationException;
import com.pb.spectrum.edi.components.cdc.config.CDCEntityManager;
import com.pb.spectrum.edi.components.cdc.config.CDCService;
import com.pb.spectrum.edi.components.cdc.dao.CDCAdapter;
import com.pb.spectrum.edi.components.cdc.entity.CDCConnectionInfo;
import com.pb.spectrum.edi.components.cdc.entity.CDCFetchHistory;
import com.pb.spectrum.edi.components.cdc.entity.CDCQueryConnection;
import com.pb.spectrum.edi.components.cdc.entity.CDCResource;
import com.pb.spectrum.edi.components.cdc.entity.CDCResourceOption;
import com.pb.spectrum.edi.components.cdc.entity.CDCTableInfo;
import com.pb.spectrum.edi.components.cdc.query.CDCQuery;

public class CDCServiceImpl implements CDCService {

    private CDCAdapterFactory cdcAdapterFactory = null;
    private CDCEntityManager cdcEntityManager;

    public void setCdcAdapterFactory(CDCAdapterFactory cdcAdapterFactory) {
        this.cdcAdapterFactory = cdcAdapterFactory;
    }

    public void setCdcEntityManager(CDCEntityManager cdcEntityManager) {
        this.cdcEntityManager = cdcEntityManager;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void activateCDCForDb(CDCConnectionInfo databaseInfo) throws CDCConfigurationException {
        // The adapter is chosen from the database type carried in databaseInfo itself; no stored
        // configuration is read.
        cdcAdapterFactory.getDatabaseAdapter(databaseInfo.getDatabaseType()).activateCDCForDb(databaseInfo);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void activateCDCForTable(CDCTableInfo tableInfo) throws CDCConfigurationException {
        // A table info only names its connection, so the product name is looked up through the
        // entity manager to choose the adapter. The deactivation call does the same.
        cdcAdapterFactory.getDatabaseAdapter(cdcEntityManager.getDatabaseProduct(tableInfo.getConnection())).activateCDCForTable(tableInfo);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void deActivateCDCForDb(CDCConnectionInfo databaseInfo) throws CDCConfigurationException {
        cdcAdapterFactory.getDatabaseAdapter(databaseInfo.getDatabaseType()).deActivateCDCForDb(databaseInfo);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void deActivateCDCForTable(CDCTableInfo tableInfo) throws CDCConfigurationException {
        cdcAdapterFactory.getDatabaseAdapter(cdcEntityManager.getDatabaseProduct(tableInfo.getConnection())).deActivateCDCForTable(tableInfo);
    }

    /**
     * @inheritDoc
     */
    @Override
    public CDCQueryConnection loadChangedData(String resourceName, boolean isPreview, String stageId, int maxRecords) throws CDCConfigurationException {
        CDCResource cdcResource = cdcEntityManager.getResource(resourceName);
        // The option is read without a check, and whatever is returned is passed to
        // prepareCDCQuery.
        CDCResourceOption cdcResourceOption = cdcEntityManager.getResourceOption(resourceName);

        // A missing resource skips the query building and ends in the "Resource is not present."
        // exception.
        if (cdcResource != null) {
            CDCTableInfo cdcTableInfo = cdcEntityManager.getTableInfo(cdcResource.getTableId());

            CDCConnectionInfo databaseInfo = cdcEntityManager.getConnectionInfo(cdcResource.getConnectionName());

            // The history is the newest entry for this resource and stage. Entries saved under a
            // different stage id are not used here.
            CDCFetchHistory fetchHistory = cdcEntityManager.getFetchHistory(resourceName, stageId);

            CDCAdapter adapter = cdcAdapterFactory.getDatabaseAdapter(databaseInfo.getDatabaseType());

            // The adapter turns connection, table, earlier fetch history, row limit and option
            // into a CDCQuery. The query is returned wrapped in a CDCQueryConnection.
            CDCQuery query = adapter.prepareCDCQuery(databaseInfo, cdcTableInfo, fetchHistory, maxRecords, cdcResourceOption);
            CDCQueryConnection cdcQueryConnection = new CDCQueryConnection();
            cdcQueryConnection.setCdcQuery(query);
            return cdcQueryConnection;
        }
        throw new CDCConfigurationException("Resource is not present.");
    }

    /**
     * @inheritDoc
     */
    @Override
    public void saveFetchHistory(String resourceName, boolean isPreview, String stageId, CDCQuery query) throws CDCConfigurationException {
        try {
            // Preview runs write no history, so they leave the input of the next loadChangedData
            // unchanged.
            if (!isPreview) {
                CDCFetchHistory updatedFetchHistory = new CDCFetchHistory();
                updatedFetchHistory.setCdcQueryMetadata(query.getQueryMetadata());
                updatedFetchHistory.setResourceName(resourceName);
                updatedFetchHistory.setStageID(stageId);
                // The entity manager sets the timestamp on save, which makes this entry the newest
                // for its resource and stage.
                cdcEntityManager.saveFetchHistory(updatedFetchHistory);
            }
        } catch (Exception e) {
            // Every exception is wrapped, including a CDCConfigurationException from the save,
            // which ends up nested inside a new one.
            throw new CDCConfigurationException(e);
        }

    }

}
