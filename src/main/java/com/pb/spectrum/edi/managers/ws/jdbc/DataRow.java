/*
 * Carries one table row for XML transfer as two parallel lists, where the value at each index
 * belongs to the column name at the same index. Constructors fill them from given lists, an engine
 * row's arrays or a map, and the getters hand out the stored lists themselves.
 */
package com.pb.spectrum.edi.managers.ws.jdbc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DataRow")
public class DataRow {
    private List<String> columnNames;
    private List<String> values;

    public DataRow() {
    }

    public DataRow(List<String> columnNames, List<String> values) {
        this.columnNames = columnNames;
        this.values = values;
    }

    /**
     * Arrays.asList gives fixed-size lists backed by the arrays, so adding to or removing from
     * them throws.
     */
    public DataRow(com.g1.dcg.message.DataRow dataRow) {
        this.columnNames = Arrays.asList(dataRow.getColumnNames());
        this.values = Arrays.asList(dataRow.getValues());
    }

    public DataRow(Map dataMap) {
        this.columnNames = new ArrayList<String>();
        this.values = new ArrayList<String>();

        // Order follows the map's key iteration; a null value is kept as null so both lists stay
        // the same length.
        for (String key : (Set<String>) dataMap.keySet()) {
            columnNames.add(key);
            Object value = dataMap.get(key);
            if (value != null) {
                values.add(value.toString());
            }
            else {
                values.add(null);
            }
        }
    }

    @XmlElementWrapper
    @XmlElement(name = "columnName")
    public List<String> getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(List<String> columnNames) {
        this.columnNames = columnNames;
    }

    @XmlElementWrapper
    @XmlElement(name = "value", nillable = true)
    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
