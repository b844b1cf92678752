package com.pb.spectrum.edi.components.cdc.dao.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.dcg.server.Runner;
import com.g1.dcg.stage.DataSourceFactory;
import com.pb.spectrum.edi.components.cdc.config.CDCConfigurationException;
import com.pb.spectrum.edi.components.cdc.config.CDCConfigurerService;
import com.pb.spectrum.edi.components.cdc.config.CDCEntityManager;
import com.pb.spectrum.edi.components.cdc.config.CDCService;
import com.pb.spectrum.edi.components.cdc.entity.CDCConnectionInfo;
import com.pb.spectrum.edi.components.cdc.entity.CDCFetchHistory;
import com.pb.spectrum.edi.components.cdc.entity.CDCResource;
import com.pb.spectrum.edi.components.cdc.entity.CDCTableInfo;
import com.pb.spectrum.edi.components.cdc.query.ORACLECDCQueryMetadata;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Change data capture on the Oracle stand-in (H2 in Oracle mode), which has no LogMiner. */
public class ORACLECDCDaoImplTest
{
    private static final String CONNECTION = "cdc_oracle";

    private static Runner RUNNER;
    /**
     * Shared by all tests and filled in once in start; test order is not fixed, so no test may
     * rely on another having saved it.
     */
    private static CDCTableInfo TABLE = new CDCTableInfo();

    @BeforeClass
    public static void start() throws Exception
    {
        RUNNER = new Runner();
        try (Connection connection = bean(DataSourceFactory.class).createDataSource(CONNECTION, null).getConnection();
             Statement statement = connection.createStatement())
        {
            // Unquoted names are stored in upper case, so the table, schema and column names below
            // are upper case too; PUBLIC is H2's default schema.
            statement.execute("CREATE TABLE CDC_ACCOUNTS (ID NUMBER PRIMARY KEY, NAME VARCHAR2(20))");
        }
        TABLE.setConnection(CONNECTION);
        TABLE.setSchemaName("PUBLIC");
        TABLE.setTableName("CDC_ACCOUNTS");
    }

    @AfterClass
    public static void stop()
    {
        RUNNER.getApplicationContext().close();
    }

    private static <T> T bean(Class<T> type)
    {
        return RUNNER.getApplicationContext().getBean(type);
    }

    @Test
    public void theStartScnOfAFetchIsThatOfTheTwelveHourTimeOfItsOption() throws Exception
    {
        ORACLECDCDao dao = bean(ORACLECDCDao.class);
        // The option is read as a 12-hour time with AM/PM, and the result is epoch milliseconds in
        // the JVM's default time zone, matching Timestamp.valueOf. 03:04:05 PM is hour 15.
        assertEquals(Timestamp.valueOf(LocalDateTime.of(2024, 1, 2, 15, 4, 5)).getTime(),
                dao.getStartScn(CONNECTION, "01/02/2024 03:04:05 PM"));
        // 12 AM is midnight, hour 0, not hour 12.
        assertEquals(Timestamp.valueOf(LocalDateTime.of(2024, 1, 2, 0, 0, 0)).getTime(),
                dao.getStartScn(CONNECTION, "01/02/2024 12:00:00 AM"));
    }

    @Test
    public void theCapturedColumnsAreThoseOfTheTable() throws Exception
    {
        // Column names come back in upper case and in table order.
        assertEquals(Arrays.asList("ID", "NAME"), bean(CDCConfigurerService.class).getCDCEnabledColumns(TABLE));
    }

    @Test
    public void aFirstFetchWithoutOptionReachesLogMiner() throws Exception
    {
        CDCConnectionInfo connection = new CDCConnectionInfo();
        connection.setConnectionName(CONNECTION);
        connection.setDatabaseType("Oracle");
        CDCEntityManager entities = bean(CDCEntityManager.class);
        entities.saveConnectionInfo(connection);
        CDCResource resource = new CDCResource();
        resource.setResourceName("accounts");
        resource.setConnectionName(CONNECTION);
        resource.setTableId(entities.saveTableInfo(TABLE));
        entities.saveCDCResource(resource);
        try
        {
            // Called on the bean directly, not remotely; with no saved fetch and no option, the
            // fetch gets as far as a dbms_logmnr call, which fails on this database.
            bean(CDCService.class).loadChangedData("accounts", false, "stage1", 10);
            // fail throws an AssertionError, which the catch below does not take, so a fetch that
            // succeeds fails the test.
            fail();
        }
        catch (CDCConfigurationException e)
        {
            // The SQLException must be kept as the cause of the configuration exception.
            assertTrue(e.getMessage(), e.getCause() instanceof SQLException && e.getMessage().contains("dbms_logmnr"));
        }
    }

    @Test
    public void theScnWindowOfAFetchIsReadBackFromItsHistory()
    {
        // Distinct start and end values, so swapped fields would show when the window is read back
        // from the history.
        ORACLECDCQueryMetadata window = new ORACLECDCQueryMetadata();
        window.setStartScn(5);
        window.setEndScn(9);
        CDCFetchHistory history = new CDCFetchHistory();
        history.setCdcQueryMetadata(window);
        ORACLECDCQueryMetadata saved = (ORACLECDCQueryMetadata) history.getCdcQueryMetadata();
        assertEquals(5, saved.getStartScn());
        assertEquals(9, saved.getEndScn());
    }
}
