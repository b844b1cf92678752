// Stand-in for the host's runtime browser of platform JDBC connections, from the database's metadata: the
// quote string of identifiers, and the items under a path: "" gives the schemas (/schema), a schema its
// entity types (/schema/TABLE), an entity type its entities (/schema/TABLE/name) whose names match the filter
// (a LIKE pattern; all when empty). A database without schemas (MySQL) has the one schema "*", as the module's
// browser names it: "" gives its entity types (/*/TABLE). The access type makes no difference here.
package com.pb.spectrum.platform.server.runtime.api.datasource.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class JdbcDataSourceRuntimeProvider
{
    public String getQuoteIdentifier(JdbcDataSourceConnection connection)
    {
        try (Connection jdbc = open(connection))
        {
            return jdbc.getMetaData().getIdentifierQuoteString();
        }
        catch (SQLException e)
        {
            throw new DataSourceRuntimeException(e);
        }
    }

    public Set<DataSourceItem> findDataSourceItems(JdbcDataSourceConnection connection, String path, String filter,
            int access)
    {
        String parent = StringUtils.removeEnd(StringUtils.defaultString(path), "/");
        String[] segments = StringUtils.split(parent, '/');
        Set<DataSourceItem> items = new LinkedHashSet<>();
        try (Connection jdbc = open(connection))
        {
            if (segments.length == 0 && !jdbc.getMetaData().supportsSchemasInTableDefinitions())
            {
                parent = "/*";
                segments = new String[] {"*"};
            }
            ResultSet result = segments.length == 0 ? jdbc.getMetaData().getSchemas()
                    : segments.length == 1 ? jdbc.getMetaData().getTableTypes()
                    : jdbc.getMetaData().getTables(null, "*".equals(segments[0]) ? null : segments[0],
                            StringUtils.defaultIfEmpty(filter, "%"), new String[] {segments[1]});
            try (ResultSet rows = result)
            {
                while (rows.next())
                {
                    DataSourceItem item = new DataSourceItem();
                    item.setLabel(rows.getString(segments.length == 0 ? "TABLE_SCHEM"
                            : segments.length == 1 ? "TABLE_TYPE" : "TABLE_NAME"));
                    item.setName(parent + "/" + item.getLabel());
                    items.add(item);
                }
            }
        }
        catch (SQLException e)
        {
            throw new DataSourceRuntimeException(e);
        }
        return items;
    }

    private static Connection open(JdbcDataSourceConnection connection) throws SQLException
    {
        return DriverManager.getConnection(connection.getUrl(), connection.getUser(), connection.getPassword());
    }
}
