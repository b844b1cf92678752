/*
 * Turns a DOM element describing a JDBC writer into a JdbcDataSourceWriterConfiguration. populate
 * fills the shared writer settings through the base builder and then reads the writer's own
 * options from direct children. Last, it reads connection, entity and field schema from the
 * metadata child. Unlike the reader builder, it reads no SQL statement, where clause or stage
 * options.
 */
package com.pb.spectrum.edi.jdbc.settings;

import com.g1.cdq.util.xml.MarshallerException;
import com.pb.spectrum.iosdk.datasource.AbstractDataSourceWriterConfigurationBuilder;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;

import org.w3c.dom.Element;

public class JdbcDataSourceWriterConfigurationBuilder extends AbstractDataSourceWriterConfigurationBuilder
{
    private static final String METADATA_NODE = "dataSourceMetadata/JdbcMetadataRef";

    private static final String OUTPUT_MODE = "outputMode";

    private static final String BATCH_COMMIT_THRESHOLD = "batchCommitThreshold";

    private static final String COMMIT_BATCH_COUNT = "commitBatchCount";

    private static final String PROGRESS_THRESHOLD = "progressThreshold";
    private static final String TRUNCATE_TABLE = "truncateTable";

    private static final String DROP_TABLE = "dropTable";

    public JdbcDataSourceWriterConfigurationBuilder(Element element)
    {
        super(element);
    }

    public DataSourceWriterConfiguration build() throws MarshallerException
    {
        JdbcDataSourceWriterConfiguration configuration = new JdbcDataSourceWriterConfiguration();
        this.populate(configuration);
        return configuration;
    }

    protected void populate(JdbcDataSourceWriterConfiguration configuration)
    {
        super.populate(configuration);

        // Each option is looked up by name with the third argument passed as its default: output
        // mode 1, progress threshold 1000, batch commit threshold 100, commit batch count 1, and
        // no table truncation or drop.
        configuration.setOutputMode(getIntValue(element, OUTPUT_MODE, 1));
        configuration.setProgressThreshold(getIntValue(element, PROGRESS_THRESHOLD, 1000));
        configuration.setBatchCommitThreshold(getLongValue(element, BATCH_COMMIT_THRESHOLD, 100L));
        configuration.setCommitBatchCount(getIntValue(element, COMMIT_BATCH_COUNT, 1));
        configuration.setTruncateTable(getBooleanValue(element, TRUNCATE_TABLE, false));
        configuration.setDropTable(getBooleanValue(element, DROP_TABLE, false));

        // Uses the same metadata path as the reader builder; the writer overload of unmarshall
        // skips the SQL and where-clause settings.
        Element metadataElement = (Element) getNode(element, METADATA_NODE);

        JdbcSchemaUnmarshaller schemaUnmarshaller = new JdbcSchemaUnmarshaller(metadataElement);
        schemaUnmarshaller.unmarshall(configuration);
    }
}
