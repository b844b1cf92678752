/*
 * Describes a JDBC read target (connection details, database entity, where clause and field list)
 * in a form JAXB can marshal, and is the input readRecords turns into a reader configuration.
 * Field access goes through getFields, which drops fields without a name. getDataColumnList builds
 * on that filtered view to produce engine column descriptions, while getField searches the stored
 * list directly.
 */
package com.pb.spectrum.edi.managers.ws.jdbc;

import com.g1.dcg.message.DataColumn;
import com.g1.dcg.message.DataColumnList;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlSeeAlso makes JAXB aware of JdbcField and JdbcMetadataRef so instances of those subtypes can
 * be bound.
 */
@XmlRootElement
@XmlType(name = "JdbcMetadata")
@XmlSeeAlso(value = {JdbcField.class, JdbcMetadataRef.class})
public class JdbcMetadata {

    private String protocol;
    private String host;
    // Port defaults to -1 rather than 0 when it is never set.
    private int port = -1;
    private List<Field> fields = new ArrayList<Field>();
    private String databaseEntity;
    private int databaseEntityType;
    private String whereClause;
    private String dataSourceConnectionName;

    public String getDataSourceConnectionName() {
        return dataSourceConnectionName;
    }

    public void setDataSourceConnectionName(String dataSourceConnectionName) {
        this.dataSourceConnectionName = dataSourceConnectionName;
    }

    public String getDatabaseEntity() {
        return databaseEntity;
    }

    public void setDatabaseEntity(String databaseEntity) {
        this.databaseEntity = databaseEntity;
    }

    public int getDatabaseEntityType() {
        return databaseEntityType;
    }

    public void setDatabaseEntityType(int databaseEntityType) {
        this.databaseEntityType = databaseEntityType;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setFields(List<Field> fields) {
        // A null list is stored as null, after which getFields returns null and getDataColumnList
        // returns an empty list.
        if (fields == null) {
            this.fields = null;
            return;
        }
        this.fields = fields;
    }

    @XmlElementWrapper
    @XmlElementRefs(value = {@XmlElementRef(type = Field.class), @XmlElementRef(type = JdbcField.class)})
    public List<Field> getFields() {
        if (this.fields != null) {
            List<Field> fields = new ArrayList<Field>();

            for(Field field : this.fields) {
                if(field.getName() != null) {
                    fields.add(field); // unnamed fields are left out
                }
            }
            // If no field was dropped, the stored list itself is returned; otherwise a new list is
            // returned. For example, three fields with one unnamed give a fresh two-element list,
            // and changes to that result do not reach the stored fields.
            return fields.size() == this.fields.size() ? this.fields : fields;
        }

        return null;
    }

    public JdbcField getField(String name) {
        if (this.fields == null) {
            return null;
        }

        // Searches the unfiltered list and returns the first field whose name matches, cast to
        // JdbcField, or null when none matches.
        for (Field field : this.fields) {
            if (field.getName().equals(name)) {
                return (JdbcField) field;
            }
        }
        return null;
    }

    public DataColumnList getDataColumnList() {
        DataColumnList dataColumnList = new DataColumnList();
        List<Field> fields = getFields();
        // With no fields the result is an empty DataColumnList; each column takes its name and
        // type from its field.
        if (fields != null && fields.size() > 0) {
            for (Field field : fields) {
                if (field != null) {
                    DataColumn dataColumn = new DataColumn(field.getName());
                    dataColumn.setType(field.getType());

                    dataColumnList.addColumn(dataColumn);
                }
            }
        }
        return dataColumnList;
    }

    public String toString() {
        return "JdbcMetadata{" +
                "protocol=" + protocol +
                ", host=" + host +
                ", port=" + port +
                ", fields=" + fields +
                ", databaseEntity=" + databaseEntity +
                ", databaseEntityType=" + databaseEntityType +
                ", whereClause=" + whereClause +
                "}";
    }
}
