package com.pb.spectrum.edi.common.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pb.spectrum.edi.common.datasource.DataSourceItem;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JdbcDataSourceBrowserTest
{
    private static final String TABLE = TestDatabase.tableName("jdbc_browse_");

    @BeforeClass
    public static void createTable() throws Exception
    {
        TestDatabase.execute("create table " + TABLE + " (id integer primary key, name varchar(40) not null, born date)");
    }

    @AfterClass
    public static void dropTable() throws Exception
    {
        TestDatabase.execute("drop table " + TABLE);
    }

    @Test
    public void browsesTheSchemasFoldersAndTables() throws Exception
    {
        JdbcDataSourceBrowser browser = new JdbcDataSourceBrowser();
        assertTrue(browser.browseForRead(TestDatabase.connect(), "", null)
                .contains(new DataSourceItem("/public", "public", 3)));
        assertTrue(browser.browseForRead(TestDatabase.connect(), "/public", null)
                .contains(new DataSourceItem("/public/TABLE", "Tables", 4)));
        assertEquals("[/public/TABLE/" + TABLE + "]",
                browser.browseForRead(TestDatabase.connect(), "/public/TABLE", TABLE).toString());
    }

    @Test
    public void loadsTheColumnsOfATableWithTheirTypesAndKey() throws Exception
    {
        DataSourceEntity entity = new JdbcDataSourceBrowser().loadEntityMetadata(TestDatabase.connect(),
                "/public/TABLE/" + TABLE);
        List<String> fields = new ArrayList<>();
        for (Field field : entity.getFields())
        {
            JdbcField column = (JdbcField) field;
            fields.add(column.getName() + ":" + column.getType() + (column.isPrimaryKey() ? " key" : "")
                    + (column.isRequired() ? " required" : ""));
        }
        assertEquals(TABLE, entity.getName());
        assertEquals("[id:integer key required, name:string required, born:date]", fields.toString());
    }

    @Test
    public void aBuiltUrlIsParsedBackIntoItsParts() throws Exception
    {
        JdbcDataSourceItemUrlParser parser = new JdbcDataSourceItemUrlParser(
                JdbcDataSourceItemUrlParser.buildUrl("s", null, "t"), true, true, null);
        assertEquals("s null t", parser.getSchema() + " " + parser.getFolder() + " " + parser.getEntity());
        parser = new JdbcDataSourceItemUrlParser(JdbcDataSourceItemUrlParser.buildUrl(null, null, "t"), true, true, null);
        assertEquals("null null t", parser.getSchema() + " " + parser.getFolder() + " " + parser.getEntity());
    }

    @Test
    public void decimalsAndTimesAreBoundAsGiven() throws Exception
    {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try (Connection connection = TestDatabase.connect();
                PreparedStatement statement = connection.prepareStatement("select ?::numeric, ?::time"))
        {
            JdbcFieldHelper.setField(statement, 1, "12345678901234567.25", "bigdecimal");
            JdbcFieldHelper.setField(statement, 2, "10:30:00", "time");
            ResultSet result = statement.executeQuery();
            result.next();
            assertEquals("12345678901234567.25 10:30:00", result.getString(1) + " " + result.getString(2));
        }
        finally
        {
            TimeZone.setDefault(zone);
        }
    }
}
