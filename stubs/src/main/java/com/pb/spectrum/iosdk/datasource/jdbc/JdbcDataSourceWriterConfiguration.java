// Stand-in for the host's configuration of a JDBC writer: the named connection, the table, the output mode
// (0 insert, 1 update, 2 upsert, 3 create table), the commit thresholds, truncate and drop.
package com.pb.spectrum.iosdk.datasource.jdbc;

import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;

import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso(JdbcField.class)
public class JdbcDataSourceWriterConfiguration extends DataSourceWriterConfiguration
{
    private String dataSourceConnectionName;
    private String databaseEntity;
    private int databaseEntityType;
    private int outputMode;
    private long progressThreshold;
    private long batchCommitThreshold;
    private int commitBatchCount;
    private boolean truncateTable;
    private boolean dropTable;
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

    public int getOutputMode()
    {
        return outputMode;
    }

    public void setOutputMode(int outputMode)
    {
        this.outputMode = outputMode;
    }

    public long getProgressThreshold()
    {
        return progressThreshold;
    }

    public void setProgressThreshold(long progressThreshold)
    {
        this.progressThreshold = progressThreshold;
    }

    /** The rows written between commits. */
    public long getBatchCommitThreshold()
    {
        return batchCommitThreshold;
    }

    public void setBatchCommitThreshold(long batchCommitThreshold)
    {
        this.batchCommitThreshold = batchCommitThreshold;
    }

    /** The JDBC batches a commit is split into. */
    public int getCommitBatchCount()
    {
        return commitBatchCount;
    }

    public void setCommitBatchCount(int commitBatchCount)
    {
        this.commitBatchCount = commitBatchCount;
    }

    public boolean isTruncateTable()
    {
        return truncateTable;
    }

    public void setTruncateTable(boolean truncateTable)
    {
        this.truncateTable = truncateTable;
    }

    public boolean isDropTable()
    {
        return dropTable;
    }

    public void setDropTable(boolean dropTable)
    {
        this.dropTable = dropTable;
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
