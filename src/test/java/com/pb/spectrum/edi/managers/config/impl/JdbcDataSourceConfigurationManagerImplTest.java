package com.pb.spectrum.edi.managers.config.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.Runner;
import com.g1.dcg.stage.DataSourceFactory;
import com.pb.spectrum.edi.common.jdbc.TestDatabase;
import com.pb.spectrum.edi.common.storedprocedure.StoredProcedureConfiguration;
import com.pb.spectrum.edi.managers.config.JdbcDataSourceConfigurationManager;
import com.pb.spectrum.edi.managers.ws.rest.DataSourceItemNode;
import com.pb.spectrum.platform.server.config.api.datasource.jdbc.DataSourceConnection;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.sql.DataSource;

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

    @Test
    public void aMySqlTreeHasTheInstanceAsRootAndItsProceduresAreQualifiedByCatalog() throws Exception
    {
        String table = TestDatabase.tableName("my_people_");
        String procedure = TestDatabase.tableName("my_count_");
        Runner runner = new Runner();
        DataSource mysql = runner.getApplicationContext().getBean(DataSourceFactory.class).createDataSource("my", null);
        try (Connection connection = mysql.getConnection(); Statement statement = connection.createStatement())
        {
            statement.execute("create table " + table + " (id integer primary key, city varchar(20))");
            statement.execute("create procedure " + procedure + "(in pcity varchar(20), out total integer)"
                    + " select count(*) into total from " + table + " where city = pcity");
            JdbcDataSourceConfigurationManager manager = runner.getApplicationContext().getBean(JdbcDataSourceConfigurationManager.class);
            DataSourceItemNode root = manager.getDataSourceNodes("my", table, 0).iterator().next();
            assertEquals("test", root.getLabel());
            assertEquals(Collections.singleton("/*/TABLE/" + table), root.getChildren().stream()
                    .flatMap(type -> type.getChildren().stream()).map(DataSourceItemNode::getName).collect(Collectors.toSet()));

            StoredProcedureSchemaManager procedures = runner.getApplicationContext().getBean(StoredProcedureSchemaManager.class);
            assertTrue(procedures.createProcedureList("/*", mysql.getConnection()).contains("test." + procedure));
            StoredProcedureConfiguration configuration = procedures.generateProcedureSchema("my", "/*", "test." + procedure,
                    mysql.getConnection());
            assertEquals(Arrays.asList("pcity IN string", "total OUT integer"), configuration.getParameterFieldList().stream()
                    .map(field -> field.getName() + " " + field.getDirection() + " " + field.getType()).collect(Collectors.toList()));
            // the stage calls it by its catalog-qualified name
            statement.execute("insert into " + table + " values (1, 'Boston'), (2, 'Austin'), (3, 'Boston')");
            configuration.getParameterFieldList().get(0).setValue("Boston");
            try (Connection call = mysql.getConnection())
            {
                assertEquals(2, StoredProcedureSchemaManager.executeStoredProcedure(configuration, call, null).getInt(2));
            }
        }
        finally
        {
            try (Connection connection = mysql.getConnection(); Statement statement = connection.createStatement())
            {
                statement.execute("drop procedure if exists " + procedure);
                statement.execute("drop table if exists " + table);
            }
            runner.getApplicationContext().close();
        }
    }
}
