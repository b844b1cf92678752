// Stand-in for the host's base configuration of the DB Loader stage: the target database (host string or
// named connection, user, password), the table (/schema/TABLE/name), the load mode, the fields and the
// buffer sizes (KB) of the file and pipe writes.
package com.pb.spectrum.iosdk.datasource.dbloadersink;

import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@XmlTransient
@XmlSeeAlso(JdbcField.class)
public abstract class DbLoaderSinkConfiguration
{
    private String connectionName;
    private String hostString;
    private String userName;
    private String password;
    private String tableName;
    private String mode;
    private int fileBuffer = 64;
    private int pipeBuffer = 64;
    private List<Field> fieldsList = new ArrayList<>();

    public String getConnectionName()
    {
        return connectionName;
    }

    public void setConnectionName(String connectionName)
    {
        this.connectionName = connectionName;
    }

    public String getHostString()
    {
        return hostString;
    }

    public void setHostString(String hostString)
    {
        this.hostString = hostString;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getTableName()
    {
        return tableName;
    }

    public void setTableName(String tableName)
    {
        this.tableName = tableName;
    }

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public int getFileBuffer()
    {
        return fileBuffer;
    }

    public void setFileBuffer(int fileBuffer)
    {
        this.fileBuffer = fileBuffer;
    }

    public int getPipeBuffer()
    {
        return pipeBuffer;
    }

    public void setPipeBuffer(int pipeBuffer)
    {
        this.pipeBuffer = pipeBuffer;
    }

    @XmlElementWrapper
    @XmlElementRefs({@XmlElementRef(type = Field.class), @XmlElementRef(type = JdbcField.class)})
    public List<Field> getFieldsList()
    {
        return fieldsList;
    }

    public void setFieldsList(List<Field> fieldsList)
    {
        this.fieldsList = fieldsList;
    }

    @Override
    public boolean equals(Object o)
    {
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @Override
    public int hashCode()
    {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
