package com.pb.spectrum.edi.spreadsheet;

import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.MultipleFileSupport;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.spreadsheet.SpreadsheetField;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The configuration of a spreadsheet writer: the workbook file, the sheet and cell to write from, how to
 * write (create or overwrite, append, insert), whether a header row of field names comes first, and the
 * fields written, one a column; with multiple files on, the field whose value names each record's file.
 */
@XmlRootElement
@XmlType(
        name="SpreadsheetDataSourceWriterConfiguration",
        namespace="http://spreadsheet.edi.spectrum.pb.com")
@XmlAccessorType(XmlAccessType.FIELD)
public class SpreadsheetDataSourceWriterConfiguration extends StreamDataSourceWriterConfiguration
        implements SpreadsheetSchema, MultipleFileSupport {

    private static final long serialVersionUID = 1L;
    private String protocol = "esfile";
    private String host = "localhost";
    private int port = -1;
    private String path;
    private boolean append;
    private boolean firstRowColumnHeader;
    private boolean preview;
    private String selectedSheetName;
    private String writeDataFrom;
    private WriteMode writeMode = WriteMode.CreateOrOverwrite;
    private boolean enableMultiFile;

    @Override
    @XmlElementWrapper
    @XmlElementRefs(
            {
                    @XmlElementRef(type = Field.class),
                    @XmlElementRef(type = SpreadsheetField.class) })
    public List<Field> getFields() {
        return super.getFields();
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isAppend() {
        return append;
    }

    public boolean getFirstRowColumnHeader() {
        return firstRowColumnHeader;
    }

    public boolean isPreview() {
        return preview;
    }

    public String getSelectedSheetName() {
        return selectedSheetName;
    }

    /** The cell (A1 notation) the first row is written from; <code>null</code> for A1. */
    public String getWriteDataFrom() {
        return writeDataFrom;
    }

    public WriteMode getWriteMode() {
        return writeMode;
    }

    @Override
    public boolean isEnableMultiFile() {
        return enableMultiFile;
    }

    @Override
    public String getSchemaType() {
        return SCHEMA_TYPE;
    }
}
