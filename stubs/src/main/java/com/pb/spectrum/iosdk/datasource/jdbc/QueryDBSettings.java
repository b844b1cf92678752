// Stand-in for the host's JAXB binding of the querydb settings document (root queryDBSettings), the form
// the stage's asXML writes and com/pb/spectrum/edi/stages/jdbc/querydb_settings.xsd describes.
package com.pb.spectrum.iosdk.datasource.jdbc;

import com.pb.spectrum.iosdk.datasource.stream.jaxb.generated.DataSourceMetadata;
import com.pb.spectrum.iosdk.datasource.stream.jaxb.generated.SortColumns;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"includeRecordsWithNoResults", "firstRecordNumber", "maxRows", "sortColumns",
        "dataSourceMetadata"})
public class QueryDBSettings
{
    @XmlAttribute
    private BigDecimal version;
    private boolean includeRecordsWithNoResults;
    private int firstRecordNumber;
    private int maxRows;
    private SortColumns sortColumns;
    private DataSourceMetadata dataSourceMetadata;

    public void setVersion(BigDecimal version)
    {
        this.version = version;
    }

    public void setIncludeRecordsWithNoResults(boolean includeRecordsWithNoResults)
    {
        this.includeRecordsWithNoResults = includeRecordsWithNoResults;
    }

    public void setFirstRecordNumber(int firstRecordNumber)
    {
        this.firstRecordNumber = firstRecordNumber;
    }

    public void setMaxRows(int maxRows)
    {
        this.maxRows = maxRows;
    }

    public SortColumns getSortColumns()
    {
        return sortColumns;
    }

    public void setSortColumns(SortColumns sortColumns)
    {
        this.sortColumns = sortColumns;
    }

    public void setDataSourceMetadata(DataSourceMetadata dataSourceMetadata)
    {
        this.dataSourceMetadata = dataSourceMetadata;
    }
}
