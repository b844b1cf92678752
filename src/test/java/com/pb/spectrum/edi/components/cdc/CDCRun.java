package com.pb.spectrum.edi.components.cdc;

import com.g1.dcg.stage.DataSourceFactory;
import com.pb.spectrum.edi.components.cdc.config.CDCService;
import com.pb.spectrum.edi.components.cdc.entity.CDCConnectionInfo;
import com.pb.spectrum.edi.components.cdc.entity.CDCTableInfo;
import com.pb.spectrum.edi.components.cdc.query.CDCQuery;
import com.pb.spectrum.edi.components.cdc.query.MSSQLCDCQueryMetadata;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;

import javax.sql.DataSource;

import org.apache.commons.io.IOUtils;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * A client of the CDC services of a running serve (arguments: its address, the connection name): it creates a
 * table on the connection, saves and reads back its CDC configuration through the SOAP configuration service,
 * then through the remote cdcService switches CDC on for the table, works out and saves the LSN windows of two
 * fetches (rows inserted before each) and switches CDC off.
 */
public final class CDCRun
{
    private static String soapUrl;

    public static void main(String[] args) throws Exception
    {
        String base = args.length > 0 ? args[0] : "http://127.0.0.1:8080";
        String name = args.length > 1 ? args[1] : "cdc";
        soapUrl = base + "/soap/CDCConfigurerService";
        DataSource database = new DataSourceFactory().createDataSource(name, null);
        sql(database, "DROP ALL OBJECTS");
        sql(database, "CREATE TABLE dbo.orders (id INT PRIMARY KEY, item VARCHAR(20))", "INSERT INTO dbo.orders VALUES (1, 'pen')");

        soap("deleteResource", "<resourceName>orders</resourceName>");
        String product = soap("getDatabaseProduct", "<arg0>" + name + "</arg0>");
        soap("saveConnectionInfo", "<arg0><connectionName>" + name + "</connectionName><databaseType>" + product
                + "</databaseType><cdcActive>true</cdcActive></arg0>");
        String tableId = soap("saveTableInfo", "<arg0><connection>" + name + "</connection><schemaName>dbo</schemaName>"
                + "<tableName>orders</tableName><captureInstance>dbo_orders</captureInstance><cdcActive>true</cdcActive></arg0>");
        soap("saveCDCResource", "<arg0><resourceName>orders</resourceName><connectionName>" + name
                + "</connectionName><tableId>" + tableId + "</tableId></arg0>");
        soap("getConnectionInfo", "<connectionName>" + name + "</connectionName>");
        soap("getResource", "<resourceName>orders</resourceName>");
        soap("getTablesInConnection", "<databaseName>" + name + "</databaseName>");

        HttpInvokerProxyFactoryBean proxy = new HttpInvokerProxyFactoryBean();
        proxy.setServiceUrl(base + "/remote/cdcService");
        proxy.setServiceInterface(CDCService.class);
        proxy.afterPropertiesSet();
        CDCService service = (CDCService) proxy.getObject();
        CDCConnectionInfo connection = new CDCConnectionInfo();
        connection.setConnectionName(name);
        connection.setDatabaseType(product);
        CDCTableInfo table = new CDCTableInfo();
        table.setConnection(name);
        table.setSchemaName("dbo");
        table.setTableName("orders");
        table.setCaptureInstance("dbo_orders");
        service.activateCDCForDb(connection);
        service.activateCDCForTable(table);
        System.out.println("cdcService activateCDCForTable dbo.orders");
        soap("isTableCDCEnabled", "<arg0>" + name + "</arg0><arg1>orders</arg1>");
        for (String insert : new String[] {"INSERT INTO dbo.orders VALUES (2, 'ink')", "UPDATE dbo.orders SET item = 'pad'"})
        {
            sql(database, insert);
            System.out.println(insert);
            CDCQuery query = service.loadChangedData("orders", false, "stage1", 100).getCdcQuery();
            MSSQLCDCQueryMetadata window = (MSSQLCDCQueryMetadata) query.getQueryMetadata();
            System.out.println("cdcService loadChangedData: LSN window 0x" + hex(window.getMinLsn()) + " - 0x"
                    + hex(window.getMaxLsn()) + ", max records " + query.getMaxRecords());
            service.saveFetchHistory("orders", false, "stage1", query);
            System.out.println("cdcService saveFetchHistory");
        }
        service.deActivateCDCForTable(table);
        System.out.println("cdcService deActivateCDCForTable dbo.orders");
        soap("isTableCDCEnabled", "<arg0>" + name + "</arg0><arg1>orders</arg1>");
    }

    private static String hex(byte[] lsn)
    {
        return String.format("%020x", new BigInteger(1, lsn));
    }

    private static void sql(DataSource database, String... statements) throws Exception
    {
        try (Connection connection = database.getConnection(); Statement statement = connection.createStatement())
        {
            for (String sql : statements)
            {
                statement.execute(sql);
            }
        }
    }

    /** Calls the operation of the configuration service, prints and returns what it returned. */
    private static String soap(String operation, String arguments) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(soapUrl).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        try (OutputStream out = connection.getOutputStream())
        {
            out.write(("<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'"
                    + " xmlns:c='http://impl.config.cdc.components.edi.spectrum.pb.com/'><s:Body><c:" + operation + ">"
                    + arguments + "</c:" + operation + "></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream())
        {
            String response = IOUtils.toString(in, StandardCharsets.UTF_8);
            String result = response.contains("<return>") ? response.replaceAll("(?s).*?<return>(.*)</return>.*", "$1") : "";
            System.out.println("CDCConfigurerService " + operation + ": " + result);
            return result;
        }
    }
}
