// Stand-in for the host's JAXB binding of the dbsink settings document (root jdbcSinkSettings), the form
// the stage's asXML writes and com/pb/spectrum/edi/stages/jdbc/sink_settings.xsd describes.
package com.pb.spectrum.iosdk.datasource.jdbc;

import com.pb.spectrum.iosdk.datasource.stream.jaxb.generated.DataSourceMetadata;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"outputMode", "progressThreshold", "batchCommitThreshold", "commitBatchCount", "truncateTable",
        "dropTable", "dataSourceMetadata"})
public class JdbcSinkSettings
{
    @XmlAttribute
    private BigDecimal version;
    private int outputMode;
    private BigInteger progressThreshold;
    private BigInteger batchCommitThreshold;
    private int commitBatchCount;
    private boolean truncateTable;
    private boolean dropTable;
    private DataSourceMetadata dataSourceMetadata;

    public void setVersion(BigDecimal version)
    {
        this.version = version;
    }

    public void setOutputMode(int outputMode)
    {
        this.outputMode = outputMode;
    }

    public void setProgressThreshold(BigInteger progressThreshold)
    {
        this.progressThreshold = progressThreshold;
    }

    public void setBatchCommitThreshold(BigInteger batchCommitThreshold)
    {
        this.batchCommitThreshold = batchCommitThreshold;
    }

    public void setCommitBatchCount(int commitBatchCount)
    {
        this.commitBatchCount = commitBatchCount;
    }

    public void setTruncateTable(boolean truncateTable)
    {
        this.truncateTable = truncateTable;
    }

    public void setDropTable(boolean dropTable)
    {
        this.dropTable = dropTable;
    }

    public void setDataSourceMetadata(DataSourceMetadata dataSourceMetadata)
    {
        this.dataSourceMetadata = dataSourceMetadata;
    }
}
