// Stand-in for the host's JAXB binding of a settings document's JdbcMetadataRef element: the connection,
// the entity, the SQL statement or where clause, and the fields.
package com.pb.spectrum.iosdk.datasource.stream.jaxb.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"dataSourceConnectionName", "databaseEntity", "databaseEntityType", "sqlStatement",
        "whereClause", "fields"})
public class JdbcMetadataRefType
{
    private String dataSourceConnectionName;
    private String databaseEntity;
    private String databaseEntityType;
    @XmlElement(name = "SQLStatement")
    private String sqlStatement;
    private String whereClause;
    private JdbcFieldsType fields;

    public void setDataSourceConnectionName(String dataSourceConnectionName)
    {
        this.dataSourceConnectionName = dataSourceConnectionName;
    }

    public void setDatabaseEntity(String databaseEntity)
    {
        this.databaseEntity = databaseEntity;
    }

    public void setDatabaseEntityType(String databaseEntityType)
    {
        this.databaseEntityType = databaseEntityType;
    }

    public void setSQLStatement(String sqlStatement)
    {
        this.sqlStatement = sqlStatement;
    }

    public void setWhereClause(String whereClause)
    {
        this.whereClause = whereClause;
    }

    public void setFields(JdbcFieldsType fields)
    {
        this.fields = fields;
    }
}
