package com.pb.spectrum.edi.managers.config.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.Runner;
import com.pb.spectrum.edi.common.jdbc.TestDatabase;
import com.pb.spectrum.edi.managers.config.JdbcDataSourceConfigurationManager;
import com.pb.spectrum.edi.managers.ws.rest.DataSourceItemNode;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceConnection;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

public class JdbcDataSourceConfigurationManagerImplTest
{
    @Test
    public void listsTheConnectionsAndTheSchemaTreeOfOne() throws Exception
    {
        String schema = TestDatabase.tableName("loader_");
        TestDatabase.execute("create schema " + schema, "create table " + schema + ".orders (id integer)",
                "create view " + schema + ".orders_view as select id from " + schema + ".orders");
        Runner runner = new Runner();
        try
        {
            JdbcDataSourceConfigurationManager manager = runner.getApplicationContext().getBean(JdbcDataSourceConfigurationManager.class);
            assertTrue(manager.listJdbcConnections().stream().map(DataSourceConnection::getName).anyMatch("pg"::equals));

            Set<DataSourceItemNode> tree = manager.getDataSourceNodes("pg", "orders%", 0);
            Set<String> schemas = tree.stream().map(DataSourceItemNode::getLabel).collect(Collectors.toSet());
            assertFalse(schemas.contains("pg_catalog") || schemas.contains("information_schema"));
            DataSourceItemNode node = tree.stream().filter(item -> item.getLabel().equals(schema)).findFirst().get();
            assertEquals(new HashSet<>(Arrays.asList("/" + schema + "/TABLE/orders", "/" + schema + "/VIEW/orders_view")),
                    node.getChildren().stream().flatMap(type -> type.getChildren().stream()).map(DataSourceItemNode::getName)
                            .collect(Collectors.toSet()));
        }
        finally
        {
            runner.getApplicationContext().close();
            TestDatabase.execute("drop schema " + schema + " cascade");
        }
    }
}
