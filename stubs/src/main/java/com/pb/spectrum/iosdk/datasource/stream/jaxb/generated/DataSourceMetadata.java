// Stand-in for the host's JAXB binding of a settings document's dataSourceMetadata element.
package com.pb.spectrum.iosdk.datasource.stream.jaxb.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class DataSourceMetadata
{
    @XmlElement(name = "JdbcMetadataRef")
    private JdbcMetadataRefType jdbcMetadataRef;

    public void setJdbcMetadataRef(JdbcMetadataRefType jdbcMetadataRef)
    {
        this.jdbcMetadataRef = jdbcMetadataRef;
    }
}
