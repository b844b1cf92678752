package com.pb.spectrum.edi.stages.dbloadersink;

import com.g1.dcg.server.RecordPort;
import com.g1.dcg.server.Runner;
import com.g1.dcg.server.RunnerStageContext;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataSourceFactory;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.iosdk.datasource.dbloadersink.DbLoaderSinkConfiguration;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.List;

/**
 * Runs the DB Loader's job behind its licence check on a settings file and a CSV file: the loader of the settings'
 * database and its worker take the rows, as DBLoader.execute hands them on. It then prints what the loader program
 * printed, or the rows of a JDBC loader's table.
 */
public final class DBLoaderRun {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private DBLoaderRun() {
    }

    /** The settings of the XML; on validation errors, an IllegalArgumentException. */
    static DbLoaderSinkSettings settings(String settingsXml) {
        DbLoaderSinkSettings settings = new DbLoaderSinkSettings();
        ValidationResults validation = settings.initialize(settingsXml);
        if (!validation.isValid()) {
            throw new IllegalArgumentException(validation.toString());
        }
        return settings;
    }

    /** The worker that took the rows, after its terminate. */
    static DBLoaderSinkWorker load(Runner runner, DbLoaderSinkSettings settings, List<DataMap> rows) throws Exception {
        // The context always runs under the stage name "oracledbloader", whichever database the
        // settings choose; rows enter through port "input_port".
        RunnerStageContext context = new RunnerStageContext(runner.getApplicationContext(), "oracledbloader", settings,
                Collections.emptyMap());
        context.addInputPort("input_port", new RecordPort(rows));
        DBLoader stage = runner.getApplicationContext().getBean(DBLoader.class);
        DbLoaderSinkConfiguration configuration = settings.getConfiguration();
        // The loader comes from the stage's own factory, so the same loader and worker types are
        // used without the stage's licence check.
        Loader loader = stage.getLoaderFactory().createLoader(context, configuration, stage.getRemoteComponent());
        DBLoaderSinkWorker worker = loader.initWorker();
        DataMap row;
        // Reads until the port returns null, which hands on every row in order.
        while ((row = context.getInputPort(0).read()) != null) {
            worker.write(loader.getRowData(configuration.getFieldsList(), row, false).toString());
        }
        // terminate runs after the last row; callers inspect the worker only once it has returned.
        worker.terminate();
        return worker;
    }

    public static void main(String[] args) throws Exception {
        // args[0] is the settings XML file and args[1] a CSV file with a header row.
        DbLoaderSinkSettings settings = settings(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        Runner runner = new Runner();
        List<DataMap> rows;
        try (Reader reader = Files.newBufferedReader(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            rows = Runner.readCsv(reader);
        }
        DBLoaderSinkWorker worker = load(runner, settings, rows);
        if (worker instanceof AbstractNonJdbcDBLoaderSinkWorker) {
            // Non-JDBC workers collect the program's output in logMessage with "<LOADER_MESSAGE>-"
            // between messages, and each of these becomes a line break.
            System.out.println(((AbstractNonJdbcDBLoaderSinkWorker) worker).logMessage.toString().replace("<LOADER_MESSAGE>-", "\n"));
        } else {
            // Any other worker is cast to JdbcLoaderSinkWorker; a different type would throw
            // ClassCastException.
            String table = "\"" + ((JdbcLoaderSinkWorker) worker).getQuotedTable() + "\"";
            System.out.println(table + " now holds:");
            try (Connection connection = runner.getApplicationContext().getBean(DataSourceFactory.class)
                    .createDataSource(settings.getConfiguration().getConnectionName(), null).getConnection();
                    ResultSet result = connection.createStatement().executeQuery("select * from " + table)) {
                while (result.next()) {
                    StringBuilder line = new StringBuilder();
                    // JDBC columns are numbered from 1; values are joined with " | ".
                    for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
                        line.append(i > 1 ? " | " : "").append(result.getString(i));
                    }
                    System.out.println(line);
                }
            }
        }
        runner.getApplicationContext().close();
    }
}
