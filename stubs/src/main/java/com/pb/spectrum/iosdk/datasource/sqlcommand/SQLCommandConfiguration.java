// Stand-in for the host's configuration of the SQL Command stage, the JAXB root of its settings: the named
// connection; the SQL run for each record (${Field} binds a field of the record, #{option} a stage option);
// the pre-SQL run before the first record and the post-SQL after the last, each committed on its own or in the
// records' transaction; the batch size (records per JDBC batch when batchTransaction is set, and per commit when
// transactionProcessing is TRANSACTION_BATCH); the error processing (ignoreError: never stop on rejected
// records, else stop when more than errorCount records are rejected); the stage options with their defaults.
package com.pb.spectrum.iosdk.datasource.sqlcommand;

import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.StageOption;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SQLCommandConfiguration extends DataSourceWriterConfiguration
{
    /** transactionProcessing: commit after each batch of batchSize records. */
    public static final int TRANSACTION_BATCH = 0;

    /** transactionProcessing: commit once, after the last record. */
    public static final int TRANSACTION_ENTIRE_RUN = 1;

    private String connectionName;
    private String sqlStatement;
    private String preSQLStatement;
    private boolean autoCommitPreSQL;
    private String postSQLStatement;
    private boolean autoCommitPostSQL;
    private int transactionProcessing;
    private int batchSize;
    private boolean batchTransaction;
    private boolean ignoreError;
    private int errorCount;
    @XmlElementWrapper(name = "stageOptions")
    @XmlElement(name = "stageOption")
    private StageOption[] stageOptions;

    public String getConnectionName()
    {
        return connectionName;
    }

    public void setConnectionName(String connectionName)
    {
        this.connectionName = connectionName;
    }

    public String getSqlStatement()
    {
        return sqlStatement;
    }

    public void setSqlStatement(String sqlStatement)
    {
        this.sqlStatement = sqlStatement;
    }

    public String getPreSQLStatement()
    {
        return preSQLStatement;
    }

    public void setPreSQLStatement(String preSQLStatement)
    {
        this.preSQLStatement = preSQLStatement;
    }

    public boolean isAutoCommitPreSQL()
    {
        return autoCommitPreSQL;
    }

    public void setAutoCommitPreSQL(boolean autoCommitPreSQL)
    {
        this.autoCommitPreSQL = autoCommitPreSQL;
    }

    public String getPostSQLStatement()
    {
        return postSQLStatement;
    }

    public void setPostSQLStatement(String postSQLStatement)
    {
        this.postSQLStatement = postSQLStatement;
    }

    public boolean isAutoCommitPostSQL()
    {
        return autoCommitPostSQL;
    }

    public void setAutoCommitPostSQL(boolean autoCommitPostSQL)
    {
        this.autoCommitPostSQL = autoCommitPostSQL;
    }

    public int getTransactionProcessing()
    {
        return transactionProcessing;
    }

    public void setTransactionProcessing(int transactionProcessing)
    {
        this.transactionProcessing = transactionProcessing;
    }

    public int getBatchSize()
    {
        return batchSize;
    }

    public void setBatchSize(int batchSize)
    {
        this.batchSize = batchSize;
    }

    public boolean isBatchTransaction()
    {
        return batchTransaction;
    }

    public void setBatchTransaction(boolean batchTransaction)
    {
        this.batchTransaction = batchTransaction;
    }

    public boolean isIgnoreError()
    {
        return ignoreError;
    }

    public void setIgnoreError(boolean ignoreError)
    {
        this.ignoreError = ignoreError;
    }

    public int getErrorCount()
    {
        return errorCount;
    }

    public void setErrorCount(int errorCount)
    {
        this.errorCount = errorCount;
    }

    public StageOption[] getStageOptions()
    {
        return stageOptions;
    }

    public void setStageOptions(StageOption[] stageOptions)
    {
        this.stageOptions = stageOptions;
    }
}
