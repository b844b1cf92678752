package com.pb.spectrum.edi.stages.dbloadersink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.dcg.server.Runner;
import com.g1.dcg.stage.DataSourceFactory;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.edi.common.jdbc.TestDatabase;
import com.pb.spectrum.edi.stages.dbloadersink.loaderutility.CallTeradataLDR;
import com.pb.spectrum.iosdk.datasource.dbloadersink.OracleDbLoaderSinkConfiguration;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Runs the DB Loader workers against real loader programs and the test database; the Oracle and
 * DB2 tests each allow up to a minute.
 */
public class DBLoaderTest
{
    /**
     * Folders for log and bad files, removed after the class.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * The header matches the Oracle field names. The second row leaves ON empty to cover an empty
     * date field.
     */
    private static final String ROWS = "ID,AT,ON,TIME\n1,2024-01-02T10:11:12,2024-01-02,09:30:00\n2,2024-03-04T23:59:59,,14:05:00\n";

    private static Runner RUNNER;

    @BeforeClass
    public static void start() throws Exception
    {
        RUNNER = new Runner();
    }

    @AfterClass
    public static void close()
    {
        RUNNER.getApplicationContext().close();
    }

    private static String field(String name, String type)
    {
        // Every field is given width 10.
        return "<jdbcField><name>" + name + "</name><type>" + type + "</type><jdbcName>" + name + "</jdbcName><width>10"
                + "</width></jdbcField>";
    }

    private static String postgres(String table, String mode)
    {
        return "<postgresLoaderSinkConfiguration><connectionName>" + TestDatabase.CONNECTION + "</connectionName><tableName>"
                + table + "</tableName><mode>" + mode + "</mode><pipeBuffer>1</pipeBuffer><fieldsList>" + field("id", "integer")
                + field("path", "string") + field("note", "string") + "</fieldsList></postgresLoaderSinkConfiguration>";
    }

    private static String oracle(String table, File logs)
    {
        // logFile and badFile name folders, with a trailing slash; the workers write files there
        // under fixed prefixes, which read() finds.
        return "<oracleDbLoaderSinkConfiguration><hostString>127.0.0.1:1521/XE</hostString><userName>scott</userName><password>"
                + "tiger</password><tableName>/SCOTT/TABLE/" + table + "</tableName><mode>Append</mode><fileBuffer>1</fileBuffer>"
                + "<logFile>" + logs + "/</logFile><badFile>" + logs + "/</badFile><fieldsList>" + field("ID", "integer")
                + field("AT", "datetime") + field("ON", "date") + field("TIME", "time") + "</fieldsList></oracleDbLoaderSinkConfiguration>";
    }

    private static Path tables() throws Exception
    {
        // LOADER_TABLES must be set, and the folder is created if missing. Tests create a table's
        // .dat file there beforehand and read the rows written to it afterwards.
        return Files.createDirectories(Paths.get(System.getenv("LOADER_TABLES")));
    }

    private static String read(File folder, String prefix) throws Exception
    {
        // Takes the first file that starts with the prefix. The match is case sensitive, and a
        // folder with no match makes files[0] throw.
        File[] files = folder.listFiles((dir, name) -> name.startsWith(prefix));
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }

    private static DBLoaderSinkWorker load(String settingsXml, String csv) throws Exception
    {
        // Goes through DBLoaderRun.load, which bypasses the licence check the stage applies.
        return DBLoaderRun.load(RUNNER, DBLoaderRun.settings(settingsXml), Runner.readCsv(new StringReader(csv)));
    }

    @Test
    public void theStageStopsAtItsLicenceCheck() throws Exception
    {
        try
        {
            // Run as a whole stage, the loader fails its licence check before reading any row.
            RUNNER.runStage("oracledbloader", postgres("/public/TABLE/loader_none", "Append"),
                    Runner.readCsv(new StringReader("id\n1\n")), Collections.emptyMap());
            fail();
        }
        catch (StageException e)
        {
            assertEquals("No licence for module ADI on this server.", e.getMessage());
        }
    }

    @Test
    public void thePostgresLoaderCopiesRowsIntoATableOfItsSchemaInTruncateAndAppendMode() throws Exception
    {
        String schema = TestDatabase.tableName("loader_");
        // Truncate must remove the row with id 0; the count of 200 below proves it did.
        TestDatabase.execute("create schema " + schema, "create table " + schema + ".t (id integer, path varchar(40), note text)",
                "insert into " + schema + ".t values (0, 'old', null)");
        try
        {
            // Row 1 holds backslashes and a quoted tab. Row 2 holds a quoted line break and an
            // empty note, which arrives as null.
            StringBuilder csv = new StringBuilder("id,path,note\n1,C:\\new\\table,\"a\tb\"\n2,\"two\nlines\",\n");
            // 198 more rows, 200 in all.
            for (int i = 3; i <= 200; i++)
            {
                csv.append(i).append(",p").append(i).append(",n\n");
            }
            load(postgres("/" + schema + "/TABLE/t", "Truncate"), csv.toString());
            // Only the edge rows are compared; the count covers the rest.
            String query = "select * from " + schema + ".t where id < 3 or id > 199 order by id";
            assertEquals(Arrays.asList("1,C:\\new\\table,a\tb", "2,two\nlines,null", "200,p200,n"), TestDatabase.rows(query));
            assertEquals(Collections.singletonList("200"), TestDatabase.rows("select count(*) from " + schema + ".t"));

            load(postgres("/" + schema + "/TABLE/t", "Append"), "id,path,note\n201,\\\\x\u001fy,\n");
            assertEquals(Arrays.asList("1,C:\\new\\table,a\tb", "2,two\nlines,null", "200,p200,n", "201,\\\\x\u001fy,null"),
                    TestDatabase.rows(query));
        }
        finally
        {
            TestDatabase.execute("drop schema " + schema + " cascade");
        }
    }

    @Test(timeout = 60000)
    public void theOracleWorkerLoadsThroughSqlLoaderAndCleansUp() throws Exception
    {
        // A random suffix keeps runs from sharing a table or a data file.
        String table = "ORA_" + UUID.randomUUID().toString().substring(0, 8);
        // The data file is named after the table and must exist before the load.
        Path data = Files.createFile(tables().resolve(table + ".dat"));
        File logs = FOLDER.newFolder();
        DBLoaderSinkWorker worker = load(oracle(table, logs), ROWS);
        // The password must not appear on the loader's command line.
        assertFalse(((AbstractNonJdbcDBLoaderSinkWorker) worker).sqlldr.getCommand().contains("tiger"));

        assertEquals(Arrays.asList("1\u001f2024-01-02 10:11:12\u001f2024-01-02\u001f09:30:00",
                "2\u001f2024-03-04 23:59:59\u001f\u001f14:05:00"), Files.readAllLines(data));
        String log = read(logs, "DBLoader_log");
        assertTrue(log, log.contains("2 Rows successfully loaded.") && log.contains("0 Rows not loaded due to data errors."));
        // The log file name carries the run's id, which also names the control file and the pipe;
        // both must be gone after terminate.
        String id = logs.list()[0].replaceAll("DBLoader_log(.*)\\.log", "$1");
        assertFalse(new File(System.getProperty("java.io.tmpdir"), "Dbloader_ctrl" + id + ".ctl").exists());
        assertFalse(new File(id + ".pipe").exists());
    }

    @Test(timeout = 60000)
    public void sqlLoaderFailuresStopTheLoad() throws Exception
    {
        File logs = FOLDER.newFolder();
        try
        {
            // A table that does not exist makes the load fail with a StageException that carries
            // the Oracle message.
            load(oracle("ORA_MISSING", logs), ROWS);
            fail();
        }
        catch (StageException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("ORA-04043: object \"ORA_MISSING\" does not exist"));
        }

        String table = "ORA_" + UUID.randomUUID().toString().substring(0, 8);
        Files.createFile(tables().resolve(table + ".dat"));
        logs = FOLDER.newFolder();
        try
        {
            // Hour 24 is rejected row by row: the row goes to the bad file, and the load fails
            // with DBLoaderWorkerException rather than StageException.
            load(oracle(table, logs), ROWS + "3,2024-03-04T24:00:00,,\n");
            fail();
        }
        catch (DBLoaderWorkerException e)
        {
            // The empty ON and TIME values stay as empty fields before the line break.
            assertEquals("3\u001f2024-03-04 24:00:00\u001f\u001f\n", read(logs, "Dbloader_bad"));
            assertTrue(read(logs, "DBLoader_log").contains("ORA-01850: hour must be between 0 and 23"));
        }
    }

    @Test(timeout = 60000)
    public void theDb2WorkerLoadsThroughTheCommandLineProcessor() throws Exception
    {
        String table = "DB2_" + UUID.randomUUID().toString().substring(0, 8);
        // The DB2 data file is named schema.table, here LOADER.<table>.dat.
        Path data = Files.createFile(tables().resolve("LOADER." + table + ".dat"));
        File logs = FOLDER.newFolder();
        String db2 = "<db2DbLoaderSinkConfiguration><hostString>SAMPLE</hostString><userName>db2inst1</userName><password>pw</password>"
                + "<tableName>/LOADER/TABLE/" + table + "</tableName><mode>INSERT</mode><logFile>" + logs + "/</logFile><fieldsList>"
                + field("ID", "integer") + field("NAME", "string") + "</fieldsList></db2DbLoaderSinkConfiguration>";
        load(db2, "ID,NAME\n1,Ann\n2,Bob\n");

        assertEquals(Arrays.asList("1\u001fAnn", "2\u001fBob"), Files.readAllLines(data));
        // DB2 writes its log under "Dbloader_log", with a lowercase l, unlike Oracle's
        // "DBLoader_log".
        assertTrue(read(logs, "Dbloader_log").contains("\"2\" rows were read from the input file."));

        // the script holds the password: only its owner may read it
        AbstractNonJdbcDBLoaderSinkWorker worker = (AbstractNonJdbcDBLoaderSinkWorker) NonJDBCLoaderSinkWorkerFactory
                .createDBLoaderSinkWorker(null, DBLoaderRun.settings(db2).getConfiguration(), null);
        worker.initSQLLDR();
        worker.sqlldr.buildLoaderScript();
        worker.sqlldr.buildControlFile("Dbloader_ctrl", worker.uniqueId, ".ctl");
        Path script = Paths.get(System.getProperty("java.io.tmpdir"), "Dbloader_ctrl" + worker.uniqueId + ".ctl");
        // Permissions are read before the script is deleted and asserted only afterwards, so a
        // failing assertion leaves no script behind. This needs a POSIX file system.
        String permissions = PosixFilePermissions.toString(Files.getPosixFilePermissions(script));
        worker.sqlldr.deleteControlFile(worker.uniqueId);
        assertEquals("rw-------", permissions);
    }

    @Test
    public void teradataWritesFastLoadAndMultiLoadScripts() throws Exception
    {
        // Truncate produces a FastLoad script and Multiload a MultiLoad script; neither needs a
        // connection to be built.
        for (String mode : new String[] {"Truncate", "Multiload"})
        {
            DbLoaderSinkSettings settings = new DbLoaderSinkSettings();
            settings.initialize("<teradataDbLoaderSinkConfiguration><hostString>tdpid</hostString><userName>dbc</userName><password>"
                    + "pw</password><tableName>/DB/TABLE/T1</tableName><mode>" + mode + "</mode><fieldsList>" + field("ID", "integer")
                    + field("NAME", "string") + "</fieldsList></teradataDbLoaderSinkConfiguration>");
            TeradataDBLoaderSinkWorker worker = (TeradataDBLoaderSinkWorker) NonJDBCLoaderSinkWorkerFactory
                    .createDBLoaderSinkWorker(null, settings.getConfiguration(), null);
            worker.initSQLLDR();
            worker.sqlldr.buildLoaderScript();
            worker.sqlldr.buildControlFile("Dbloader_ctrl", worker.uniqueId, ".ctl");
            Path script = Paths.get(System.getProperty("java.io.tmpdir"), "Dbloader_ctrl" + worker.uniqueId + ".ctl");
            String text = new String(Files.readAllBytes(script), StandardCharsets.UTF_8);
            worker.sqlldr.deleteControlFile(worker.uniqueId);

            // Work and error table names start with the table name, followed by the UUID's least
            // significant bits in decimal without a minus sign: bits of -42 give "DB.T142".
            String prefix = "DB.T1" + Long.toString(UUID.fromString(worker.uniqueId).getLeastSignificantBits()).replace("-", "");
            if (mode.equals("Truncate"))
            {
                // Truncate deletes the table's rows before loading. ID, an integer, becomes
                // VARCHAR(12), while NAME keeps its width of 10.
                assertEquals("\nSLEEP 1;\nLOGON tdpid/dbc,pw;\n\nDELETE FROM DB.T1;\n\nBEGIN LOADING DB.T1 ERRORFILES " + prefix + "_ET,"
                        + prefix + "_UV;\n\nSET RECORD VARTEXT \",\";\n\nAXSMOD np_AXSMOD.dll;\n\nDEFINE\nID (VARCHAR(12)),\nNAME (VARCHAR(10)),"
                        + "\nFILE = \\\\.\\pipe\\" + worker.uniqueId + ";\n\nINSERT DB.T1.*;\n\nEND LOADING;\n\nLOGOFF;", text);
            }
            else
            {
                // Only the head of the MultiLoad script is checked.
                assertTrue(text, text.startsWith(".LOGTABLE " + prefix + "_LT;\nLOGON tdpid/dbc,pw;\n\n.BEGIN IMPORT MLOAD TABLES DB.T1"
                        + " WORKTABLES " + prefix + "_WT ERRORTABLES " + prefix + "_ET " + prefix + "_UV SLEEP 1;\n\n.LAYOUT T1_LAYOUT;"
                        + "\n.FIELD ID * VARCHAR(12);\n.FIELD NAME * VARCHAR(10);"));
            }
        }
    }

    @Test
    public void theTeradataBadFileDropsTheErrorTableAndClosesItsConnection() throws Exception
    {
        File bad = FOLDER.newFolder();
        DbLoaderSinkSettings settings = new DbLoaderSinkSettings();
        // The worker reads connection "td" through the factory below and writes its bad file into
        // the given folder.
        settings.initialize("<teradataDbLoaderSinkConfiguration><connectionName>td</connectionName><tableName>/DB/TABLE/T1</tableName>"
                + "<mode>Append</mode><badFileNeeded>true</badFileNeeded><badFileFolder>" + bad + "/</badFileFolder><fieldsList>"
                + field("ID", "integer") + "</fieldsList></teradataDbLoaderSinkConfiguration>");
        // A new in-memory H2 database for each run. The test's own connection keeps it alive while
        // the loader opens and closes its own.
        String url = "jdbc:h2:mem:" + UUID.randomUUID();
        TeradataDBLoaderSinkWorker worker = (TeradataDBLoaderSinkWorker) NonJDBCLoaderSinkWorkerFactory.createDBLoaderSinkWorker(null,
                settings.getConfiguration(), new DataSourceFactory()
                {
                    @Override
                    public DataSource createDataSource(String connectionName, @SuppressWarnings("rawtypes") Map options)
                    {
                        return new DriverManagerDataSource(url);
                    }
                });
        worker.initSQLLDR();
        CallTeradataLDR loader = (CallTeradataLDR) worker.sqlldr;
        loader.buildLoaderScript();
        try (Connection db = DriverManager.getConnection(url))
        {
            // Teradata's dictionary of tables, and an error table of the load
            db.createStatement().execute("create schema DBC; create view DBC.TABLES as select TABLE_NAME TableName from "
                    + "INFORMATION_SCHEMA.TABLES; create schema DB; create table " + loader.getErrorTableNameET()
                    + " (ErrorCode int, ErrorFieldName varchar(9), DataParcel varchar(9)); insert into " + loader.getErrorTableNameET()
                    + " values (2673, 'ID', 'xyzA1')");
            loader.createBadFile();

            // The header names the field and then the Teradata error columns; the parcel 'xyzA1'
            // comes out as A1.
            assertEquals("ID|TeradataErrorCode|ErrorField\nA1|2673|ID\r\n", read(bad, "DBLoader_BadFile_"));
            // the error table is dropped and the loader's connection closed
            ResultSet left = db.createStatement().executeQuery("select (select count(*) from INFORMATION_SCHEMA.TABLES where "
                    + "TABLE_SCHEMA = 'DB') || ',' || (select count(*) from INFORMATION_SCHEMA.SESSIONS)");
            left.next();
            // "0,1" means no table is left in DB and one session remains, the test's own.
            assertEquals("0,1", left.getString(1));
        }
    }

    @Test
    public void settingsKeepTheirDatabaseThroughXmlAndTeradataNeedsWindows() throws Exception
    {
        DbLoaderSinkSettings settings = new DbLoaderSinkSettings();
        assertTrue(settings.initialize(oracle("T", FOLDER.getRoot())).isValid());
        DbLoaderSinkSettings copy = new DbLoaderSinkSettings();
        assertTrue(copy.initialize(settings.asXML()).isValid());
        // Settings read back from asXML must equal the originals and keep the Oracle configuration
        // type.
        assertEquals(settings, copy);
        assertTrue(copy.getConfiguration() instanceof OracleDbLoaderSinkConfiguration);

        List<String> errors = new DbLoaderSinkSettings().initialize("<teradataDbLoaderSinkConfiguration><logFileFolder>/no/such"
                + "</logFileFolder></teradataDbLoaderSinkConfiguration>").getErrors();
        // Both errors, in this order. The first appears only on a non-Windows host, which this
        // test assumes.
        assertEquals(Arrays.asList("Teradata DB Loader is supported only on Windows", "Log file folder is invalid"), errors);
    }
}
