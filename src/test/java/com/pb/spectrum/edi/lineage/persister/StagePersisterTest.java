package com.pb.spectrum.edi.lineage.persister;

import static org.junit.Assert.assertEquals;

import com.g1.dcg.server.Runner;
import com.pb.spectrum.api.metadata.MetadataService;
import com.pb.spectrum.api.metadata.stage.DataflowStageInfo;
import com.pb.spectrum.api.persistence.graph.InMemoryGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The lineage persisters of the JDBC stages and connections, told by the host's metadata framework. */
public class StagePersisterTest
{
    private static final String CONNECTIONS = "Platform.JdbcDataSourceResourceConnectionFactory";

    private Runner runner;

    @Before
    public void start() throws Exception
    {
        runner = new Runner();
    }

    @After
    public void stop()
    {
        runner.getApplicationContext().close();
    }

    /** The graph's edges as "from -[label]-> to", each vertex shown by its key. */
    private List<String> edges()
    {
        List<String> edges = new ArrayList<>();
        for (InMemoryGraph.Edge edge : runner.getApplicationContext().getBean(InMemoryGraph.class).getEdges())
        {
            edges.add(edge.getFrom().getProperties().values().iterator().next() + " -[" + edge.getLabel() + "]-> "
                    + edge.getTo().getProperties().values().iterator().next());
        }
        return edges;
    }

    @Test
    public void eachJdbcStageRecordsItsTableInItsConnectionAndDeletingTheConnectionRemovesThem() throws Exception
    {
        runner.runMetadata("persist", "dbsource", "examples/lineage/dbsource.xml");
        runner.runMetadata("persist", "dbsink", "examples/lineage/dbsink.xml");
        runner.runMetadata("persist", "querydb", "examples/lineage/querydb.xml");
        assertEquals(Arrays.asList(
                "pg_/public/TABLE/orders -[tableBelongsToImpact]-> pg",
                "pg -[tableBelongsTo]-> pg_/public/TABLE/orders",
                "pg_/public/TABLE/orders -[readsFrom]-> dbsource.xml",
                "pg_/public/TABLE/orders_copy -[tableBelongsToImpact]-> pg",
                "pg -[tableBelongsTo]-> pg_/public/TABLE/orders_copy",
                "dbsink.xml -[writesTo]-> pg_/public/TABLE/orders_copy",
                "mariadb_/test/TABLE/customers -[tableBelongsToImpact]-> mariadb",
                "mariadb -[tableBelongsTo]-> mariadb_/test/TABLE/customers",
                "mariadb_/test/TABLE/customers -[readsFrom]-> querydb.xml"), edges());

        runner.runMetadata("remove", CONNECTIONS, "pg");
        assertEquals(Arrays.asList(
                "mariadb_/test/TABLE/customers -[tableBelongsToImpact]-> mariadb",
                "mariadb -[tableBelongsTo]-> mariadb_/test/TABLE/customers",
                "mariadb_/test/TABLE/customers -[readsFrom]-> querydb.xml"), edges());
    }

    @Test
    public void removingAStageRemovesItsEdgesAndATableNoOtherStageUses() throws Exception
    {
        runner.runMetadata("persist", "dbsource", "examples/lineage/dbsource.xml");
        runner.runMetadata("persist", "dbsink", "examples/lineage/dbsink.xml");
        runner.runMetadata("remove", "dbsink", "examples/lineage/dbsink.xml");
        assertEquals(Arrays.asList(
                "pg_/public/TABLE/orders -[tableBelongsToImpact]-> pg",
                "pg -[tableBelongsTo]-> pg_/public/TABLE/orders",
                "pg_/public/TABLE/orders -[readsFrom]-> dbsource.xml"), edges());
        assertEquals(3, runner.getApplicationContext().getBean(InMemoryGraph.class).getVertices().size());
    }

    @Test
    public void tablesJoinedByTheSeparatorAreRecordedOneByOne()
    {
        runner.getApplicationContext().getBean(MetadataService.class).persist("querydb", new DataflowStageInfo("s1",
                "querydb", "<queryDBSettings><dataSourceMetadata><JdbcMetadataRef><dataSourceConnectionName>pg"
                        + "</dataSourceConnectionName><databaseEntity>a1B402C57-8301-447A-A94C-7B1D3AA6533Cb"
                        + "</databaseEntity></JdbcMetadataRef></dataSourceMetadata></queryDBSettings>"));
        assertEquals(Arrays.asList("pg_a -[tableBelongsToImpact]-> pg", "pg -[tableBelongsTo]-> pg_a",
                "pg_a -[readsFrom]-> s1", "pg_b -[tableBelongsToImpact]-> pg", "pg -[tableBelongsTo]-> pg_b",
                "pg_b -[readsFrom]-> s1"), edges());
    }
}
