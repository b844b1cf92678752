/*
 * Carries the settings for a spreadsheet source and lets JAXB bind them to XML. The settings cover
 * where the file is (protocol, host, port, path) and whether it is password protected. They also
 * cover how data is chosen (selection mode, sheet, data range, named range), the header row, data
 * offset, empty-row and type-detection flags, and the inherited field list. The class only stores
 * values: setters accept any input without checks, and getSelectedSheet is the only getter that
 * alters a stored value.
 */
package com.pb.spectrum.edi.spreadsheet;

import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceReaderConfiguration;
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
 * With FIELD access JAXB reads and writes the private fields directly, so element names follow the
 * field names and renaming a field changes the XML.
 */
@XmlRootElement
@XmlType(
        name="SpreadsheetDataSourceReaderConfiguration",
        namespace="http://spreadsheet.edi.spectrum.pb.com")
@XmlAccessorType(XmlAccessType.FIELD)
public class SpreadsheetDataSourceReaderConfiguration extends
		StreamDataSourceReaderConfiguration {

    private static final long serialVersionUID = 1L;
    /**
     * The location parts are stored separately and are never combined in this class.
     */
    private String protocol;
    private int port;
    private String path;
    private String host;
    private boolean passwordProtected;
    private String password;
    private boolean isExcel;
    /**
     * The mode and all three selection targets are stored side by side; changing the mode does not
     * clear the targets of the other modes.
     */
    private DataSelectionMode dataSelectionMode;
    private String selectedSheet;
    private DataRange dataRange;
    private boolean isTypeDetect;
    private NamedRange selectedNamedRange;
    /**
     * Header row and data offset are plain ints that default to 0, and no range is enforced on
     * them.
     */
    private int columnHeaderRow;
    private int dataOffset;
    private boolean ignoreEmptyRows;
    private boolean isColumnHeaderRowChecked;

    /**
     * Overridden only to attach JAXB annotations: the list sits in a wrapper element and each
     * entry is bound by element reference, so a SpreadsheetField entry is written as its own type
     * rather than as a plain Field.
     */
    @Override
    @ XmlElementWrapper
    @ XmlElementRefs(
            {
                    @ XmlElementRef(type = Field.class),
                    @ XmlElementRef(type = SpreadsheetField.class) })
    public List< Field > getFields() {
        return super.getFields();
    }
    
    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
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

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    

    public boolean isPasswordProtected() {
		return passwordProtected;
	}

	public void setPasswordProtected(boolean passwordProtected) {
		this.passwordProtected = passwordProtected;
	}

	public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getIsExcel() {
        return isExcel;
    }

    public void setIsExcel(boolean isExcel) {
        this.isExcel = isExcel;
    }

    public DataSelectionMode getDataSelectionMode() {
        return dataSelectionMode;
    }

    public void setDataSelectionMode(DataSelectionMode dataSelectionMode) {
        this.dataSelectionMode = dataSelectionMode;
    }

    public String getSelectedSheet() {
    	// Single quotes are stripped on every read, so a stored 'Sales Q1' comes back as Sales Q1;
    	// the field keeps the quotes, so the XML still carries them, and null passes through
    	// unchanged.
    	return selectedSheet == null ? null : selectedSheet.replace("'", "");
    }

    public void setSelectedSheet(String sheetName) {
        this.selectedSheet = sheetName;
    }

    public NamedRange getSelectedNamedRange() {
        return selectedNamedRange;
    }

    public void setSelectedNamedRange(NamedRange selectedRange) {
        this.selectedNamedRange = selectedRange;
    }

    public DataRange getDataRange() {
        return dataRange;
    }

    public void setDataRange(DataRange dataRange) {
        this.dataRange = dataRange;
    }

    public int getColumnHeaderRow() {
        return columnHeaderRow;
    }

    public void setColumnHeaderRow(int columnNamesRow) {
        this.columnHeaderRow = columnNamesRow;
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }

    public boolean getIgnoreEmptyRows() {
        return ignoreEmptyRows;
    }

    public void setIgnoreEmptyRows(boolean ignoreEmptyRows) {
        this.ignoreEmptyRows = ignoreEmptyRows;
    }

    public String getSchemaType() {
        return null;
    }

	/**
	 * @return the isTypeDetect
	 */
	public boolean getIsTypeDetect() {
		return isTypeDetect;
	}

	/**
	 * @param isTypeDetect the isTypeDetect to set
	 */
	public void setIsTypeDetect(boolean isTypeDetect) {
		this.isTypeDetect = isTypeDetect;
	}

	public boolean getIsColumnHeaderRowChecked() {
		return isColumnHeaderRowChecked;
	}

	public void setColumnHeaderRowChecked(boolean isColumnHeaderRowChecked) {
		this.isColumnHeaderRowChecked = isColumnHeaderRowChecked;
	}

	

}
