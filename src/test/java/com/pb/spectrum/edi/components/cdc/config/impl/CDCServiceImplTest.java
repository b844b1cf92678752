package com.pb.spectrum.edi.components.cdc.config.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.Runner;
import com.g1.dcg.server.Services;
import com.g1.dcg.stage.DataSourceFactory;
import com.pb.spectrum.edi.components.cdc.config.CDCConfigurationException;
import com.pb.spectrum.edi.components.cdc.config.CDCConfigurerService;
import com.pb.spectrum.edi.components.cdc.config.CDCEntityManager;
import com.pb.spectrum.edi.components.cdc.config.CDCService;
import com.pb.spectrum.edi.components.cdc.entity.CDCConnectionInfo;
import com.pb.spectrum.edi.components.cdc.entity.CDCResource;
import com.pb.spectrum.edi.components.cdc.entity.CDCTableInfo;
import com.pb.spectrum.edi.components.cdc.query.CDCQuery;
import com.pb.spectrum.edi.components.cdc.query.MSSQLCDCQueryMetadata;
import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/** The CDC runtime service, called remotely as the host's remoting does, on the SQL Server stand-in (H2). */
public class CDCServiceImplTest
{
    private static final String CONNECTION = "cdc_mssql";

    private static Runner RUNNER;
    private static HttpServer SERVER;
    private static CDCService SERVICE;

    @BeforeClass
    public static void start() throws Exception
    {
        RUNNER = new Runner();
        int port;
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        SERVER = Services.publish(RUNNER.getApplicationContext(), port);
        // Calls go through the published remoting path, so arguments and results are serialized as
        // in remote use rather than shared with the test.
        HttpInvokerProxyFactoryBean proxy = new HttpInvokerProxyFactoryBean();
        proxy.setServiceUrl("http://127.0.0.1:" + port + "/remote/cdcService");
        proxy.setServiceInterface(CDCService.class);
        // Outside a Spring context this must run before getObject, which otherwise has no proxy to
        // return.
        proxy.afterPropertiesSet();
        SERVICE = (CDCService) proxy.getObject();
    }

    @AfterClass
    public static void stop()
    {
        SERVER.stop(0);
        RUNNER.getApplicationContext().close();
    }

    private static <T> T bean(Class<T> type)
    {
        return RUNNER.getApplicationContext().getBean(type);
    }

    private static void sql(String... statements) throws Exception
    {
        // Each call opens its own connection and runs the statements in the given order.
        try (Connection connection = bean(DataSourceFactory.class).createDataSource(CONNECTION, null).getConnection();
             Statement statement = connection.createStatement())
        {
            for (String sql : statements)
            {
                statement.execute(sql);
            }
        }
    }

    /**
     * Signum 1 reads the bytes as an unsigned big-endian number, so a leading byte of 0x80 or more
     * does not make it negative; {0x00, 0x01, 0x00} gives 256. longValue keeps only the low 64
     * bits.
     */
    private static long lsn(byte[] lsn)
    {
        return new BigInteger(1, lsn).longValue();
    }

    /** Saves the table and a resource on it, as the configuration service does; returns the table. */
    private static CDCTableInfo configure(String table) throws Exception
    {
        // The entities are saved through the entity manager in the server's context, but the
        // database is activated through the remote proxy.
        CDCConnectionInfo connection = new CDCConnectionInfo();
        connection.setConnectionName(CONNECTION);
        connection.setDatabaseType("Microsoft SQL Server");
        CDCTableInfo tableInfo = new CDCTableInfo();
        tableInfo.setConnection(CONNECTION);
        tableInfo.setSchemaName("dbo");
        tableInfo.setTableName(table);
        // The capture instance is set by hand as schema_table.
        tableInfo.setCaptureInstance("dbo_" + table);
        CDCEntityManager entities = bean(CDCEntityManager.class);
        entities.saveConnectionInfo(connection);
        CDCResource resource = new CDCResource();
        resource.setResourceName(table);
        resource.setConnectionName(CONNECTION);
        // The resource refers to the table by the id that saveTableInfo returns.
        resource.setTableId(entities.saveTableInfo(tableInfo));
        entities.saveCDCResource(resource);
        SERVICE.activateCDCForDb(connection);
        return tableInfo;
    }

    @Test
    public void cdcIsSwitchedOnAndOffForATableAndEachFetchStartsAfterTheLastSavedOne() throws Exception
    {
        sql("CREATE TABLE dbo.cdc_orders (id INT PRIMARY KEY, item VARCHAR(20))");
        CDCTableInfo table = configure("cdc_orders");
        CDCConfigurerService configurer = bean(CDCConfigurerService.class);
        SERVICE.activateCDCForTable(table);
        assertTrue(configurer.isTableCDCEnabled(CONNECTION, "cdc_orders"));
        // The captured columns come back in the order the table declares them.
        assertEquals(Arrays.asList("id", "item"), configurer.getCDCEnabledColumns(table));

        sql("INSERT INTO dbo.cdc_orders VALUES (1, 'pen')");
        CDCQuery first = SERVICE.loadChangedData("cdc_orders", false, "stage1", 100).getCdcQuery();
        MSSQLCDCQueryMetadata window = (MSSQLCDCQueryMetadata) first.getQueryMetadata();
        assertEquals(100, first.getMaxRecords());
        // One insert makes the window span two consecutive LSNs; a min of 7 gives a max of 8.
        assertEquals(lsn(window.getMinLsn()) + 1, lsn(window.getMaxLsn()));
        SERVICE.saveFetchHistory("cdc_orders", false, "stage1", first);

        sql("INSERT INTO dbo.cdc_orders VALUES (2, 'ink')", "UPDATE dbo.cdc_orders SET item = 'pad' WHERE id = 1");
        // A preview fetch whose history is saved must not move where the next real fetch starts.
        CDCQuery preview = SERVICE.loadChangedData("cdc_orders", true, "stage1", 10).getCdcQuery();
        SERVICE.saveFetchHistory("cdc_orders", true, "stage1", preview);
        MSSQLCDCQueryMetadata next = (MSSQLCDCQueryMetadata)
                SERVICE.loadChangedData("cdc_orders", false, "stage1", 10).getCdcQuery().getQueryMetadata();
        // Two more changes give a window that starts just after the saved one, so 7..8 is followed
        // by 9..10.
        assertEquals(lsn(window.getMaxLsn()) + 1, lsn(next.getMinLsn()));
        assertEquals(lsn(window.getMaxLsn()) + 2, lsn(next.getMaxLsn()));
        // stage2 has no saved history, so it starts where stage1 first started: history is kept
        // per stage.
        assertArrayEquals(window.getMinLsn(), ((MSSQLCDCQueryMetadata)
                SERVICE.loadChangedData("cdc_orders", false, "stage2", 10).getCdcQuery().getQueryMetadata()).getMinLsn());

        SERVICE.deActivateCDCForTable(table);
        assertFalse(configurer.isTableCDCEnabled(CONNECTION, "cdc_orders"));
    }

    @Test
    public void deletingAResourceDeletesItsFetchHistory() throws Exception
    {
        sql("CREATE TABLE dbo.cdc_items (id INT PRIMARY KEY)");
        SERVICE.activateCDCForTable(configure("cdc_items"));
        SERVICE.saveFetchHistory("cdc_items", false, "stage1",
                SERVICE.loadChangedData("cdc_items", false, "stage1", 0).getCdcQuery());
        bean(CDCConfigurerService.class).deleteResource("cdc_items");
        // Deleting the resource through the configuration service must also remove the history
        // saved under its name.
        assertNull(bean(CDCEntityManager.class).getFetchHistory("cdc_items", "stage1"));
    }

    @Test(expected = CDCConfigurationException.class)
    public void aFetchOfAnUnknownResourceFails() throws Exception
    {
        // The exception must reach the caller through the remote proxy with its own type.
        SERVICE.loadChangedData("no_such_resource", false, "stage1", 10);
    }
}
