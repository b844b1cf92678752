// Stand-in for the host's base of every reader configuration: the fields, and which rows to read.
package com.pb.spectrum.iosdk.datasource;

import com.g1.dcg.stage.sort.SortColumn;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public class DataSourceReaderConfiguration
{
    @XmlTransient
    private List<Field> fields = new ArrayList<>();
    private int maxRows;
    private int firstRecord = 1;
    private int rowFetchSize = -1;
    private List<SortColumn> sortColumns = new ArrayList<>();

    public List<Field> getFields()
    {
        return fields;
    }

    public void setFields(List<Field> fields)
    {
        this.fields = fields;
    }

    /** The most rows to read; 0 for all. */
    public int getMaxRows()
    {
        return maxRows;
    }

    public void setMaxRows(int maxRows)
    {
        this.maxRows = maxRows;
    }

    /** The 1-based number of the first row to read. */
    public int getFirstRecord()
    {
        return firstRecord;
    }

    public void setFirstRecord(int firstRecord)
    {
        this.firstRecord = firstRecord;
    }

    /** The rows fetched at a time; -1 when unset. */
    public int getRowFetchSize()
    {
        return rowFetchSize;
    }

    public void setRowFetchSize(int rowFetchSize)
    {
        this.rowFetchSize = rowFetchSize;
    }

    public List<SortColumn> getSortColumns()
    {
        return sortColumns;
    }

    public void setSortColumns(List<SortColumn> sortColumns)
    {
        this.sortColumns = sortColumns;
    }
}
