package com.pb.spectrum.edi.jdbc.runtime;

import com.g1.cdq.util.rowcollector.RowCollection;
import com.g1.dcg.stage.DataMapFactory;
import com.pb.spectrum.edi.jdbc.runtime.exceptionhandling.BatchExceptionHandler;
import com.pb.spectrum.edi.jdbc.runtime.exceptionhandling.BatchExceptionSupportProvider;
import com.pb.spectrum.edi.jdbc.runtime.exceptionhandling.PreparedStatementWithParam;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.RejectedRecordException;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractJdbcBatchDataSourceWriter extends AbstractJdbcDataSourceWriter
        implements BatchExceptionSupportProvider {
    private static final String SAVEPOINT_PREFIX = "BatchSavePoint";
    private static final Log log = LogFactory.getLog(AbstractJdbcBatchDataSourceWriter.class);
    /** Stores rollbackData values for each written record */
    private RowCollection rowCollection;
    /** Counter for rollback data structure to track values added to list for each record */
    private int currentRecordCount = 0;
    /** Number of records in each intermediate commit */
    private long subBatchSize = 0;
    /** Number of savepoints added */
    private int savePointCount = 0;
    private BatchExceptionHandler batchExceptionHandler;
    /** Savepoint set before execution of current batch */
    private Savepoint currentSavepoint = null;
    /** the statement to execute */
    protected PreparedStatement statement;
    /** flag to process the update counts. override processUpdateCount to process the deletes counts.
     *  writers that should report updatecount will need override this to true */
    protected boolean processUpdateCounts = false;

    /**
     * Constructor.
     *
     * @param configuration JDBC Writer configuration
     * @param con open jdbc connection
     * @param customPreparedStatements writer options
     * @throws DataSourceException
     */
    public AbstractJdbcBatchDataSourceWriter(JdbcDataSourceWriterConfiguration configuration, Connection con,
                                             Map<String, String> customPreparedStatements, Map multiInstanceContext, DataMapFactory dataMapFactory)
            throws DataSourceException {
        super(configuration, con, customPreparedStatements, multiInstanceContext);
        rowCollection = new RowCollection(dataMapFactory);
        //Initialize exception handler
        batchExceptionHandler = new BatchExceptionHandler(this, con);
        // Records per sub-batch are the commit threshold split across the commit batches and
        // truncated; e.g. threshold 1000 with 4 batches gives 250.
        subBatchSize = (int)(this.configuration.getBatchCommitThreshold() /this.configuration.getCommitBatchCount());
    }

    /**
     * Abstract method for setting parameter values of prepared statements. Implemented by calling writer
     *
     * @param sourceRecord source Record
     * @param statement    statement to execute.
     * @throws SQLException JDBC exceptions related to setting paramters in the prepared statement
     */
    protected abstract void prepareStatement(Map sourceRecord, PreparedStatement statement)
            throws SQLException;

    /**
     * Method to execute single sql statement
     *
     * @param sourceRecord              DataMap object received from stage
     * @param preparedStatementWithParam Currently executing statement and parameter object
     * @return update Count
     * @throws SQLException exception during commit/execute
     */
    abstract public int executeSingleStatement(Map sourceRecord, PreparedStatementWithParam preparedStatementWithParam) throws SQLException;

    @Override
    public int execute(Map sourceRecord) throws SQLException, JdbcReaderWriterException, RejectedRecordException {
        prepareStatement(sourceRecord, statement);
        statement.addBatch();
        if (isContinueOnError()) {
            // Row data is kept only with continue-on-error, because only then does the exception
            // handler walk it to match failed batch entries to their records.
            rowCollection.add(getSelectedFieldsData(sourceRecord));
        }
        currentRecordCount++;
        // Runs the batch each time subBatchSize records have been added since the last run, then
        // restarts the count.
        if (currentRecordCount % subBatchSize == 0) {
            currentRecordCount = 0;
            executeBatch();
            //set savepoint after execution if there are more than one commit batch and contine on error has been turned on
            if (isContinueOnError() && configuration.getCommitBatchCount() > 1) {
                // Marks the end of a sub-batch that ran without error; the handler gets it on a
                // later failure. Names count up per writer: BatchSavePoint1, BatchSavePoint2 and
                // so on.
                currentSavepoint = connection.setSavepoint(SAVEPOINT_PREFIX + ++savePointCount);
            }
        }
        return 1;
    }

    @Override
    protected void commit() throws SQLException, JdbcReaderWriterException, RejectedRecordException {
        // Flushes records added since the last sub-batch before the commit; a count of 0 means
        // nothing is pending.
        if (currentRecordCount % subBatchSize != 0) {
            currentRecordCount = 0;
            executeBatch();
        }
        super.commit();
        //reset savepoint to null
        currentSavepoint = null;
    }

    protected void executeBatch() throws SQLException, JdbcReaderWriterException, RejectedRecordException {
        int[] updateCountList = null;
        RejectedRecordException firstRejected = null;
        try {
            updateCountList = statement.executeBatch();
        } catch (BatchUpdateException e) {
            if (!isContinueOnError()) {
                throw e;
            }
            firstRejected = batchExceptionHandler.processBatchException(e, rowCollection.iterator(), count, new PreparedStatementWithParam(statement, null), currentSavepoint);
        }
        // Update counts are read only when no batch exception was handled, which is also when
        // updateCountList has been set.
        if (firstRejected == null && processUpdateCounts) {
            // head is an empty anchor; rejections are chained after it, so head.getNextException()
            // is the first one, or null if none.
            RejectedRecordException head = new RejectedRecordException("");
            RejectedRecordException last = head;
            Iterator rows = rowCollection.iterator();
            for (int updateCount : updateCountList) {
                Map row = null;
                if (isContinueOnError()) {
                    // One stored row is taken per update count, keeping rows in step with the
                    // batched statements.
                    row = (Map) rows.next();
                }
                RejectedRecordException rejected = processUpdateCount(updateCount, row);
                if (rejected != null) {
                    last.setNextException(rejected);
                    last = rejected;
                }
            }
            firstRejected = head.getNextException();
        }
        // clear the data structures before an occurring exception
        cleanup();
        // The records that succeeded are committed before the rejection is thrown, so they persist
        // even if the caller stops on it.
        if (firstRejected != null) {
            //Commit records till savepoint
            try {
                connection.commit();
            } catch (SQLException cEx) {
                log.error(cEx);
                throw cEx;
            }

            //Throw rejected record
            throw firstRejected;
        }
    }

    /**
     * Called once per update count when processUpdateCounts is true. Return a
     * RejectedRecordException to reject that record, or null to accept it.
     */
    public RejectedRecordException processUpdateCount(int updateCount, Map sourceRecord) throws JdbcReaderWriterException {
        //the default is noop
        return null;
    }

    private void cleanup() throws SQLException {
        if (isContinueOnError()) {
            rowCollection.clear();
        }
        statement.clearBatch();
    }
}
