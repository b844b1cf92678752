// Stand-in for the host's JAXB binding of a settings document's jdbcField element.
package com.pb.spectrum.iosdk.datasource.jdbc.jaxb.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"name", "type", "jdbcName", "width", "primaryKey", "required", "supported", "parentName"})
public class JdbcFieldType
{
    private String name;
    private String type;
    private String jdbcName;
    private String width;
    private boolean primaryKey;
    private boolean required;
    private boolean supported;
    private String parentName;

    public void setName(String name)
    {
        this.name = name;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setJdbcName(String jdbcName)
    {
        this.jdbcName = jdbcName;
    }

    public void setWidth(String width)
    {
        this.width = width;
    }

    public void setPrimaryKey(boolean primaryKey)
    {
        this.primaryKey = primaryKey;
    }

    public void setRequired(boolean required)
    {
        this.required = required;
    }

    public void setSupported(boolean supported)
    {
        this.supported = supported;
    }

    public void setParentName(String parentName)
    {
        this.parentName = parentName;
    }
}
