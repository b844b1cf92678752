/*
 * Records and removes data lineage between database tables, the connections they belong to and the
 * dataflow stages that read or write them, through a graph-backed lineage manager. For a stage,
 * the table list and connection name are read from the stage's settings XML, and each table
 * becomes a vertex keyed by connection and table name. That vertex is linked to its connection
 * vertex by two edges and to the stage vertex by one edge whose label follows the access
 * direction. setGraphProvider has to run before any other method, since it creates the manager
 * they all use.
 */
package com.pb.spectrum.edi.lineage.manager;

import com.pb.spectrum.api.metadata.connection.config.ResourceConnectionInfo;
import com.pb.spectrum.api.metadata.stage.DataflowStageInfo;
import com.pb.spectrum.api.persistence.graph.GraphProvider;
import com.pb.spectrum.common.lineage.manager.Direction;
import com.pb.spectrum.common.lineage.manager.LineageManager;
import com.pb.spectrum.common.lineage.manager.LineageManagerException;
import com.pb.spectrum.common.lineage.model.ConnectedEntity;
import com.pb.spectrum.common.lineage.model.PrimaryEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Element;

public class DBModelManager implements ModelManager {

	/**
	 * Null until setGraphProvider is called.
	 */
	private LineageManager lineageManager;
	
	public void setGraphProvider(GraphProvider graphProvider) {
		this.lineageManager = new LineageManager(graphProvider);		
	}
	
	@Override
	@Transactional
	public void start() {
		// Table vertices are identified by their name property, which holds the key built in
		// getKeyValue.
		lineageManager.registerLabel("data_integration_module_TableItem", "name");
	}

	@Override
	public void persist(DataflowStageInfo stage, Direction direction) {
		persistDBTablesInfo(stage, direction);
	}

	@Override
	public void remove(DataflowStageInfo stage, Direction direction) {
		removeDBTablesInfo(stage, direction);
	}

	private void persistDBTablesInfo(DataflowStageInfo dataFlowStageInfo, Direction direction) {
		// Each of these two calls parses the settings XML on its own; either returns null when
		// settings are empty or the node is absent, and the lineage step then does nothing.
		String[] tableNames = getTableName(dataFlowStageInfo);
		String connectionName = getConnectionName(dataFlowStageInfo);
		String stageId = dataFlowStageInfo.getId();
		this.persistDBTablesLineage(direction, tableNames, connectionName, stageId);
	}
	
	private void removeDBTablesInfo(DataflowStageInfo dataFlowStageInfo, Direction direction) {
		String[] tableNames = getTableName(dataFlowStageInfo);
		String connectionName = getConnectionName(dataFlowStageInfo);
		String stageId = dataFlowStageInfo.getId();
		this.removeDBTablesLineage(direction, tableNames, connectionName, stageId);
	}
	
	private String[] getTableName(DataflowStageInfo dataFlowStageInfo) {
		XMLUtil xmlUtil = new XMLUtil();
		Element element = xmlUtil.getElement(dataFlowStageInfo);
		if(element ==  null) {
			return null;
		}
		String strTableString = xmlUtil.getNodeValue(element, "dataSourceMetadata/JdbcMetadataRef/databaseEntity");
		if(strTableString == null) {
			return null;
		}
		
		// multiple tables are joined by a fixed separator
		String[] strTables;
		// For example, "orders" followed by the separator and then "customers" gives two table
		// names; a value without the separator is kept whole as one name.
		if(strTableString.indexOf("1B402C57-8301-447A-A94C-7B1D3AA6533C") > 0 ) {
			strTables = strTableString.split("1B402C57-8301-447A-A94C-7B1D3AA6533C");
		} else {
			strTables = new String[1];
			strTables[0] = strTableString;			
		}
		return strTables;
	}
	private String getConnectionName(DataflowStageInfo dataFlowStageInfo) {
		XMLUtil xmlUtil = new XMLUtil();
		Element element = xmlUtil.getElement(dataFlowStageInfo);
		if(element == null) {
			return null;
		}		
		return xmlUtil.getNodeValue(element, "dataSourceMetadata/JdbcMetadataRef/dataSourceConnectionName");	
	}

	/**
	 * No lineage is written for a connection on its own; its vertex is only referenced from the
	 * table edges built in persistDBTablesLineage.
	 */
	@Override
	public void persist(ResourceConnectionInfo resourceConnectionInfo) {
	}

	@Override
	public void remove(ResourceConnectionInfo resourceConnectionInfo) {		
		String connectionName = resourceConnectionInfo.getName();
		this.removeConnectionLineage(connectionName);
	}
	
	public void persistDBTablesLineage(Direction direction, String[] tableNames, String connectionName, String stageId) {
		if (tableNames == null ||  connectionName == null) {
			return;
		}
		// Two edges with opposite directions join the table to its connection, labelled
		// tableBelongsToImpact outward and tableBelongsTo inward.
		ConnectedEntity connectedVertex1 =  new ConnectedEntity(
				"platform_ResourceConnection", "name", connectionName,
				"tableBelongsToImpact", Direction.OUT, true);
		
		ConnectedEntity connectedVertex2 =  new ConnectedEntity(
				"platform_ResourceConnection", "name", connectionName,
				"tableBelongsTo", Direction.IN, true);
		
		ConnectedEntity connectedVertex3 = new ConnectedEntity(
					"platform_DataflowStage", "id", stageId,
					direction == Direction.IN ? "writesTo" : "readsFrom", direction, false);
		List<ConnectedEntity> connectedVertices = new ArrayList<ConnectedEntity>();
		connectedVertices.add(connectedVertex1);
		connectedVertices.add(connectedVertex2);
		connectedVertices.add(connectedVertex3);
		// The same three connected entities are reused for every table; a LineageManagerException
		// on one table stops the loop and leaves the remaining tables unprocessed.
		for (String table : tableNames) {
			PrimaryEntity primaryVertex = new PrimaryEntity(
					"data_integration_module_TableItem", "name", getKeyValue(connectionName, table));
			Map<String, Object> properties = new HashMap<String, Object>();
			// connectionName is stored as a property so that removeConnectionLineage can find a
			// connection's tables by it.
			properties.put("connectionName", connectionName);
			properties.put("displayName", table);
			primaryVertex.setEntityProperties(properties);

			try {
				lineageManager.addConnectedEntities(primaryVertex,
					connectedVertices);
			} catch (LineageManagerException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	public void removeDBTablesLineage(Direction direction, String[] tableNames, String connectionName, String stageId) {
		if (tableNames == null ||  connectionName == null) {
			return;
		}	
		// These match the three entities built in persistDBTablesLineage, so the edges deleted are
		// those created for the same stage, direction and tables.
		ConnectedEntity connectedVertex1 =  new ConnectedEntity(
				"platform_ResourceConnection", "name", connectionName,
				"tableBelongsTo", Direction.IN, true);
		ConnectedEntity connectedVertex2 =  new ConnectedEntity(
				"platform_ResourceConnection", "name", connectionName,
				"tableBelongsToImpact", Direction.OUT, true);
		
		ConnectedEntity connectedVertex3 = new ConnectedEntity(
				"platform_DataflowStage", "id", stageId,
				direction == Direction.IN ? "writesTo" : "readsFrom", direction, false);
		List<ConnectedEntity> connectedVertices = new ArrayList<ConnectedEntity>();
		connectedVertices.add(connectedVertex1);
		connectedVertices.add(connectedVertex2);
		connectedVertices.add(connectedVertex3);
		
		for (String table : tableNames) {	
			// The key must be built exactly as at persist time, or the table vertex will not be
			// found.
			PrimaryEntity primaryVertex1 = new PrimaryEntity(
					"data_integration_module_TableItem", "name", getKeyValue(connectionName, table));
			try {
				lineageManager.deleteConnectedEntities(primaryVertex1, connectedVertices);
			} catch (LineageManagerException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	private String getKeyValue(String connectionName, String table) {
		// For connection "crm" and table "orders" the key is "crm_orders".
		return connectionName + "_" + table;
	}
	public void removeConnectionLineage(String connectionName) {
	
		// Removes the table items linked to the named connection by tableBelongsTo and matched
		// through their connectionName property.
		lineageManager.removeRelatedEntities("platform_ResourceConnection", "name", 
				"data_integration_module_TableItem", "name","connectionName", "tableBelongsTo", connectionName);
	}	
}
