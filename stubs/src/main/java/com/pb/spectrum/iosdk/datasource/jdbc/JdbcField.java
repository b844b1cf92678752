// Stand-in for the host's field of a JDBC data source: a stage field bound to a column (jdbcName), with the
// column's width and its key, required and supported flags.
package com.pb.spectrum.iosdk.datasource.jdbc;

import com.pb.spectrum.iosdk.datasource.Field;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "jdbcField")
public class JdbcField extends Field
{
    private static final long serialVersionUID = 1L;

    private boolean primaryKey;
    private boolean supported;
    private boolean required;
    private String jdbcName;
    private String parentName;
    private int width;

    public boolean isPrimaryKey()
    {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey)
    {
        this.primaryKey = primaryKey;
    }

    public boolean isSupported()
    {
        return supported;
    }

    public void setSupported(boolean supported)
    {
        this.supported = supported;
    }

    public boolean isRequired()
    {
        return required;
    }

    public void setRequired(boolean required)
    {
        this.required = required;
    }

    public String getJdbcName()
    {
        return jdbcName;
    }

    public void setJdbcName(String jdbcName)
    {
        this.jdbcName = jdbcName;
    }

    public String getParentName()
    {
        return parentName;
    }

    public void setParentName(String parentName)
    {
        this.parentName = parentName;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }
}
