package com.pb.spectrum.edi.jdbc.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pb.spectrum.edi.common.jdbc.JdbcMetadataException;
import com.pb.spectrum.edi.common.jdbc.TestDatabase;
import com.pb.spectrum.edi.jdbc.runtime.statement.WhereCriteria;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;
import com.truemesh.squiggle.output.ToStringer;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JdbcStatementBuilderTest
{
    private static Connection CONNECTION;

    @BeforeClass
    public static void connect() throws Exception
    {
        CONNECTION = TestDatabase.connect();
    }

    @AfterClass
    public static void close() throws Exception
    {
        CONNECTION.close();
    }

    private static JdbcDataSourceWriterConfiguration configuration(boolean idIsKey)
    {
        List<Field> fields = new ArrayList<>();
        for (String name : new String[] {"ID", "Full Name", "City"})
        {
            JdbcField field = new JdbcField();
            field.setName(name);
            field.setJdbcName(name);
            field.setPrimaryKey(idIsKey && name.equals("ID"));
            fields.add(field);
        }
        JdbcDataSourceWriterConfiguration configuration = new JdbcDataSourceWriterConfiguration();
        configuration.setDatabaseEntity("/sales/TABLE/Customer");
        configuration.setFields(fields);
        return configuration;
    }

    private static final Map<String, String> NO_OPTIONS = Collections.emptyMap();

    @Test
    public void insertNamesEachColumnWithABindVariable() throws Exception
    {
        assertEquals("INSERT INTO sales.\"Customer\" (\"ID\", \"Full Name\", \"City\") VALUES (?, ?, ?)",
                JdbcStatementBuilder.buildInsertStatement(configuration(true), NO_OPTIONS, CONNECTION).toString());
    }

    @Test
    public void updateSetsTheColumnsThatAreNoKeyWhereTheKeyMatches() throws Exception
    {
        assertEquals("UPDATE sales.\"Customer\" SET \"Full Name\" = ?, \"City\" = ? WHERE sales.\"Customer\".\"ID\" = ?",
                JdbcStatementBuilder.buildUpdateStatement(configuration(true), NO_OPTIONS, CONNECTION).toString()
                        .replaceAll("\\s+", " ").trim());
    }

    @Test
    public void theTableNameOptionReplacesTheEntity() throws Exception
    {
        assertEquals("INSERT INTO other (\"ID\", \"Full Name\", \"City\") VALUES (?, ?, ?)",
                JdbcStatementBuilder.buildInsertStatement(configuration(true),
                        Collections.singletonMap(JdbcStatementBuilder.TABLE_NAME, "other"), CONNECTION).toString());
    }

    @Test
    public void anUpdateNeedsAKeyField() throws Exception
    {
        try
        {
            JdbcStatementBuilder.buildUpdateStatement(configuration(false), NO_OPTIONS, CONNECTION);
            fail("an update without a key is built");
        }
        catch (JdbcMetadataException e)
        {
            assertEquals("configuration fields collection does not contain any primary key fields", e.getMessage());
        }
    }

    @Test
    public void onlyALeadingWhereKeywordIsLeftOutOfTheWhereClause() throws Exception
    {
        JdbcDataSourceReaderConfiguration configuration = new JdbcDataSourceReaderConfiguration();
        configuration.setDatabaseEntity("/sales/TABLE/Customer");
        configuration.setFields(configuration(true).getFields());
        for (String where : new String[] {"whereabouts = 'x'", "WHERE whereabouts = 'x'"})
        {
            configuration.setWhereClause(where);
            assertTrue(JdbcStatementBuilder.buildQueryStatement(configuration, null, Collections.emptyMap(), CONNECTION)
                    .replaceAll("\\s+", " ").trim().endsWith("WHERE whereabouts = 'x'"));
        }
        assertEquals("nowhere = 'x'", ToStringer.toString(new WhereCriteria("nowhere = 'x'")).trim());
        assertEquals("a = 'x'", ToStringer.toString(new WhereCriteria(" where a = 'x'")).trim());
    }
}
