// Stand-in for the host's configuration of a JDBC reader: the named connection, the entity
// (/schema/TABLE|VIEW/name), the SQL statement or where clause, and the stage options.
package com.pb.spectrum.iosdk.datasource.jdbc;

import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso(JdbcField.class)
public class JdbcDataSourceReaderConfiguration extends DataSourceReaderConfiguration implements JdbcSchema
{
    private String dataSourceConnectionName;
    private String databaseEntity;
    private int databaseEntityType;
    private String sqlStatement;
    private String whereClause;
    private Map<String, String> stageOptions = new LinkedHashMap<>();
    private String protocol;
    private String host;
    private int port;

    public String getDataSourceConnectionName()
    {
        return dataSourceConnectionName;
    }

    public void setDataSourceConnectionName(String dataSourceConnectionName)
    {
        this.dataSourceConnectionName = dataSourceConnectionName;
    }

    public String getDatabaseEntity()
    {
        return databaseEntity;
    }

    public void setDatabaseEntity(String databaseEntity)
    {
        this.databaseEntity = databaseEntity;
    }

    public int getDatabaseEntityType()
    {
        return databaseEntityType;
    }

    public void setDatabaseEntityType(int databaseEntityType)
    {
        this.databaseEntityType = databaseEntityType;
    }

    public String getSqlStatement()
    {
        return sqlStatement;
    }

    public void setSqlStatement(String sqlStatement)
    {
        this.sqlStatement = sqlStatement;
    }

    public String getWhereClause()
    {
        return whereClause;
    }

    public void setWhereClause(String whereClause)
    {
        this.whereClause = whereClause;
    }

    /** Option name to default value. */
    public Map<String, String> getStageOptions()
    {
        return stageOptions;
    }

    public void setStageOptions(Map<String, String> stageOptions)
    {
        this.stageOptions = stageOptions;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public void setProtocol(String protocol)
    {
        this.protocol = protocol;
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }
}
