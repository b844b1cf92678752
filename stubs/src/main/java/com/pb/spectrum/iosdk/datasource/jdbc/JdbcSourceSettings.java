// Stand-in for the host's JAXB binding of the dbsource settings document (root jdbcSourceSettings), the form
// the stage's asXML writes and com/pb/spectrum/edi/stages/jdbc/source_settings.xsd describes.
package com.pb.spectrum.iosdk.datasource.jdbc;

import com.pb.spectrum.iosdk.datasource.jdbc.jaxb.generated.StageOptions;
import com.pb.spectrum.iosdk.datasource.stream.jaxb.generated.DataSourceMetadata;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"firstRecordNumber", "maxRows", "rowFetchSize", "dataSourceMetadata", "stageOptions"})
public class JdbcSourceSettings
{
    @XmlAttribute
    private BigDecimal version;
    private int firstRecordNumber;
    private int maxRows;
    private int rowFetchSize;
    private DataSourceMetadata dataSourceMetadata;
    private StageOptions stageOptions;

    public void setVersion(BigDecimal version)
    {
        this.version = version;
    }

    public void setFirstRecordNumber(int firstRecordNumber)
    {
        this.firstRecordNumber = firstRecordNumber;
    }

    public void setMaxRows(int maxRows)
    {
        this.maxRows = maxRows;
    }

    public void setRowFetchSize(int rowFetchSize)
    {
        this.rowFetchSize = rowFetchSize;
    }

    public void setDataSourceMetadata(DataSourceMetadata dataSourceMetadata)
    {
        this.dataSourceMetadata = dataSourceMetadata;
    }

    public void setStageOptions(StageOptions stageOptions)
    {
        this.stageOptions = stageOptions;
    }
}
