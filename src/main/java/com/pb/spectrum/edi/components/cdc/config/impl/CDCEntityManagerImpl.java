/*
 * Stores and queries CDC configuration entities through the platform EntityManager: connections,
 * tables, resources, resource options and fetch history. Methods that catch PersistenceException
 * rethrow it as CDCConfigurationException. Lookups by key use find, and the list queries lift the
 * row cap so every match comes back. The fetch-history lookups sort by timestamp, newest first,
 * and keep one row. Database product names come from the JdbcDataSourceProvider rather than from
 * the entity store.
 */
package com.pb.spectrum.edi.components.cdc.config.impl;

import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.api.persistence.PersistenceException;
import com.pb.spectrum.api.persistence.Query;
import com.pb.spectrum.api.persistence.ResultSet;
import com.pb.spectrum.api.persistence.query.Clause;
import com.pb.spectrum.api.persistence.query.Delete;
import com.pb.spectrum.api.persistence.query.Select;
import com.pb.spectrum.api.persistence.query.StatementBuilder;
import com.pb.spectrum.edi.common.jdbc.JdbcDataSourceException;
import com.pb.spectrum.edi.components.cdc.config.CDCConfigurationException;
import com.pb.spectrum.edi.components.cdc.config.CDCEntityManager;
import com.pb.spectrum.edi.components.cdc.entity.CDCConnectionInfo;
import com.pb.spectrum.edi.components.cdc.entity.CDCFetchHistory;
import com.pb.spectrum.edi.components.cdc.entity.CDCResource;
import com.pb.spectrum.edi.components.cdc.entity.CDCResourceOption;
import com.pb.spectrum.edi.components.cdc.entity.CDCTableInfo;
import com.pb.spectrum.edi.managers.config.JdbcDataSourceProvider;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class CDCEntityManagerImpl implements CDCEntityManager {

    private JdbcDataSourceProvider jdbcDataSourceProvider;
    
    private EntityManager entityManager;

    public void setJdbcDataSourceProvider(JdbcDataSourceProvider jdbcDataSourceProvider) {
        this.jdbcDataSourceProvider = jdbcDataSourceProvider;
    }

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    /**
     * Registers the five CDC entity classes with the EntityManager. It dereferences entityManager,
     * so it has to run after setEntityManager.
     */
    public void initialize() {
        entityManager.registerEntity(CDCConnectionInfo.class);
        entityManager.registerEntity(CDCTableInfo.class);
        entityManager.registerEntity(CDCResource.class);
        entityManager.registerEntity(CDCFetchHistory.class);
        entityManager.registerEntity(CDCResourceOption.class);
    }
    
    @Override
    @Transactional
    public void saveCDCResource(CDCResource resource) throws CDCConfigurationException {
        try {
        	// Wraps the PersistenceException with its cause kept, as the other resource and
        	// connection saves do.
        	entityManager.persist(resource);
        } catch (PersistenceException ex) {
            throw new CDCConfigurationException(ex);
        }
    }

    @Override
    @Transactional
    public void saveCDCResourceOption(CDCResourceOption resource) throws CDCConfigurationException {
        try {
        	entityManager.persist(resource);
        } catch (PersistenceException ex) {
            throw new CDCConfigurationException(ex);
        }
    }

    @Override
    @Transactional
    public void saveConnectionInfo(CDCConnectionInfo connectionInfo) throws CDCConfigurationException {
        try {
            entityManager.persist(connectionInfo);
        } catch (PersistenceException ex) {
            throw new CDCConfigurationException(ex);
        }
    }

    @Override
    @Transactional
    public String saveTableInfo(CDCTableInfo tableInfo) throws CDCConfigurationException {

        try {
            entityManager.persist(tableInfo);
        } catch (PersistenceException e) {
            // Only the message text goes into the new exception; the original exception is not
            // attached as its cause.
            throw new CDCConfigurationException(e.getMessage());
        }

        return tableInfo.getTableId();
    }

    @Override
    @Transactional
    public CDCConnectionInfo getConnectionInfo(String connectionName) throws CDCConfigurationException {
         return entityManager.find(CDCConnectionInfo.class, connectionName);
    }

    @Override
    @Transactional
    public CDCResource getResource(String resourceName) throws CDCConfigurationException {
        return entityManager.find(CDCResource.class, resourceName);
    }

    @Override
    @Transactional
    public CDCResourceOption getResourceOption(String resourceName) throws CDCConfigurationException {
        return entityManager.find(CDCResourceOption.class, resourceName);
    }

    @Override
    @Transactional
    public Collection<CDCTableInfo> getTablesInDatabase(String databaseName) throws CDCConfigurationException {
        StatementBuilder builder = entityManager.createStatementBuilder();
        Select select = builder.select(CDCTableInfo.class);
        // Filters on the "connection" property. Despite its name, databaseName holds the
        // connection name stored on each CDCTableInfo.
        select.where(StatementBuilder.eq("connection", databaseName));
        // Integer.MAX_VALUE lifts the result limit, so every table of the connection is returned.
        select.setMaxResults(Integer.MAX_VALUE);

        Query<CDCTableInfo> query = entityManager.createQuery(select);
        ResultSet<CDCTableInfo> tables = query.execute();

        return tables.asList();
    }

    @Override
    @Transactional
    public void deleteResource(String resourceName) throws CDCConfigurationException {
        // Both removals are keyed by the resource name. The option goes first, then the resource,
        // inside one transaction.
        entityManager.remove(CDCResourceOption.class, resourceName);
        entityManager.remove(CDCResource.class, resourceName);
    }

    @Override
    @Transactional
    public void deleteTableInfo(String tableId) throws CDCConfigurationException {
    	entityManager.remove(CDCTableInfo.class, tableId);

    }

    @Override
    @Transactional
    public void deleteConnectionInfo(String connectionName) {
    	entityManager.remove(CDCConnectionInfo.class, connectionName);
    }

    @Override
    @Transactional
    public Collection<CDCConnectionInfo> getAllConnections() throws CDCConfigurationException {
    	
    	StatementBuilder builder = entityManager.createStatementBuilder();
        Select select = builder.select(CDCConnectionInfo.class);
        // No where clause and no effective row cap, so every stored connection is listed;
        // getAllResources below does the same for resources.
        select.setMaxResults(Integer.MAX_VALUE);
        Query<CDCConnectionInfo> query = entityManager.createQuery(select);
        ResultSet<CDCConnectionInfo> connections = query.execute();
        
        return connections.asList();
    }

    @Override
    @Transactional
    public Collection<CDCResource> getAllResources() throws CDCConfigurationException {
    	
    	StatementBuilder builder = entityManager.createStatementBuilder();
        Select select = builder.select(CDCResource.class);
        select.setMaxResults(Integer.MAX_VALUE);
        Query<CDCResource> query = entityManager.createQuery(select);
        ResultSet<CDCResource> resources = query.execute();
    
        return resources.asList();
    }

    @Override
    public CDCTableInfo getTableInfo(String tableId) throws CDCConfigurationException {
       return entityManager.find(CDCTableInfo.class, tableId);
    }

    @Override
    public String getDatabaseProduct(String connection) throws CDCConfigurationException {
        try {
            // Asks the data source provider for the product name of the named connection. A
            // JdbcDataSourceException is rethrown with only its message.
            return jdbcDataSourceProvider.getDatabaseProduct(connection);
        } catch (JdbcDataSourceException e) {
            throw new CDCConfigurationException(e.getMessage());
        }

    }

    @Override
    @Transactional
    public void saveFetchHistory(CDCFetchHistory fetchHistory) throws CDCConfigurationException {
        try {
            // Stamps the current time in milliseconds, overwriting any value the caller set.
            // getFetchHistory sorts on this field to find the newest entry.
            fetchHistory.setTimeStamp(Calendar.getInstance().getTimeInMillis());
            entityManager.persist(fetchHistory);
        } catch (PersistenceException e) {
            throw new CDCConfigurationException(e.getMessage());
        }
    }

    @Override
    public CDCFetchHistory getFetchHistory(String resourceName, String stageId) throws CDCConfigurationException {
        try {
        	Select select = entityManager.createStatementBuilder().select(CDCFetchHistory.class);
            // A row limit of one combined with a descending sort keeps only the newest match. For
            // example, rows for the same resource and stage stamped 1000, 2000 and 3000 yield the
            // 3000 row.
            select.setMaxResults(1);
            // Both the resource name and the stage id must match, so each stage of a resource
            // keeps its own history.
            select.where(StatementBuilder.and(new Clause[]{
                    StatementBuilder.eq("resourceName", resourceName),
                    StatementBuilder.eq("stageID", stageId)}));
            select.orderBy("timeStamp", false);

            Query<CDCFetchHistory> query = entityManager.createQuery(select);
            List<CDCFetchHistory> resultList = query.execute().asList();

            CDCFetchHistory fetchHistory = null;

            // An empty result returns null. CDCServiceImpl hands that null to the adapter as the
            // fetch history.
            if (!resultList.isEmpty()) {
                fetchHistory = resultList.get(0);
            }
            return fetchHistory;
        } catch (PersistenceException e) {
            throw new CDCConfigurationException(e);
        }
        
    }

    @Override
    public CDCFetchHistory getFetchHistory(String resourceName) throws CDCConfigurationException {
        try {
        	Select select = entityManager.createStatementBuilder().select(CDCFetchHistory.class);
            select.setMaxResults(1);
            // Matches on the resource name alone, so the newest row across all stages is returned.
            // deleteResource uses this only to check whether any history exists.
            select.where(StatementBuilder.eq("resourceName", resourceName));
            select.orderBy("timeStamp", false);

            Query<CDCFetchHistory> query = entityManager.createQuery(select);
            List<CDCFetchHistory> resultList = query.execute().asList();

            CDCFetchHistory fetchHistory = null;

            if (!resultList.isEmpty()) {
                fetchHistory = resultList.get(0);
            }
            return fetchHistory;
        } catch (PersistenceException e) {
            throw new CDCConfigurationException(e);
        }

    }

    @Override
    @Transactional
    public void deleteFetchHistory(String resourceName) throws CDCConfigurationException {
        try {
            // Builds a bulk Delete that removes every fetch history row for the resource, whatever
            // its stage.
            Delete delete = entityManager.createStatementBuilder().delete(CDCFetchHistory.class);
            delete.where(StatementBuilder.eq("resourceName", resourceName));
            entityManager.remove(delete);
        } catch (PersistenceException e) {
            throw new CDCConfigurationException(e);
        }

    }

}
