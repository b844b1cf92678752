/*
 * Holds the JAXB-bound settings used to parse a CSV value into fields, and implements CSVSchema.
 * Unlike the combiner configuration, getDelimiter and getTextQualifier never return null, because
 * they substitute '\0' when nothing is set. Only the Character forms are marshalled, since
 * getDelimiterAsString is XmlTransient. The class also keeps a strict column-count flag, optional
 * column names and a per-field trim map.
 */
package com.pb.spectrum.edi.common.fieldparser;

import com.g1.dcg.stage.sort.TrimType;
import com.pb.spectrum.edi.common.CSVField;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.CSVSchema;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "CSVFieldParserConfiguration")
public class CSVFieldParserConfiguration extends FieldParserConfiguration implements
		CSVSchema {

	private Character delimiter;
	private Character textQualifier;
	private List<Field> fields;
	private boolean list;
	/**
	 * Stored as given; nothing here checks it against the fields list.
	 */
	private String[] columnNames;
	private boolean strictlyEnforceColumnCount;
	/**
	 * Maps a field name to the TrimType applied to it; the map is held by reference.
	 */
	private Map<String, TrimType> trimFields;

	@XmlElement(name = "list")
	public boolean isList() {
		return list;
	}

	public void setList(boolean list) {
		this.list = list;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}

	@Override
	public String getLineSeparator() {
		return null;
	}

	@XmlElement(name = "delimiter")
	public Character getDelimiter() {

		// When the delimiter is unset this returns '\0' instead of null, so callers never need a
		// null check.
		Character d = '\0';
		if (delimiter != null) {

			d = delimiter.charValue();
		}

		return d;
	}

	@Override
	public void setDelimiter(Character delimiter) {
		this.delimiter = delimiter;
	}

	@Override
	public void setDelimiterAsString(String delimiter) {
		if (delimiter == null || delimiter.length() == 0) {
			this.delimiter = '\0';
		} else if (delimiter.length() == 1) {
			this.delimiter = delimiter.charAt(0);
		} else {
			throw new IllegalArgumentException(
					"Delimiter must be exactly one character");
		}
	}

	/**
	 * XmlTransient keeps the string form out of the XML, so the delimiter is marshalled only once,
	 * through getDelimiter.
	 */
	@XmlTransient
	@Override
	public String getDelimiterAsString() {
		// Reads the field directly, so an unset delimiter gives null here while getDelimiter gives
		// '\0'.
		return Objects.toString(this.delimiter, null);
	}

	@Override
	public void setTextQualifier(Character qualifier) {
		this.textQualifier = qualifier;
	}

	@XmlElement(name = "textQualifier")
	public Character getTextQualifier() {

		// Uses the same '\0' substitution as getDelimiter when no qualifier is set.
		Character tq = '\0';
		if (textQualifier != null) {
			tq = textQualifier.charValue();
		}

		return tq;
	}

	@Override
	public void setTextQualifierAsString(String qualifier) {
		// Follows the same rule as setDelimiterAsString: null or empty stores '\0', one character
		// is stored, and anything longer throws.
		if (qualifier == null || qualifier.length() == 0) {
			this.textQualifier = '\0';
		} else if (qualifier.length() == 1) {
			this.textQualifier = qualifier.charAt(0);
		} else {
			throw new IllegalArgumentException(
					"TextQualifier must be exactly one character");
		}
	}

	public Map<String, TrimType> getTrimFields() {
		return trimFields;
	}

	public void setTrimFields(Map<String, TrimType> trimFields) {
		this.trimFields = trimFields;
	}

	@Override
	public String getTextQualifierAsString() {
		// Returns null when no qualifier was set, unlike getTextQualifier, which returns '\0'.
		return Objects.toString(this.textQualifier, null);
	}

	/**
	 * The argument is discarded and no state changes.
	 */
	@Override
	public void setSkipFirstRow(boolean skipFirstRow) {

	}

	@Override
	public void setLineSeparator(String s) {
		// Unimplemented at this time.
	}

	@Override
	public boolean isStrictlyEnforceColumnCount() {
		return strictlyEnforceColumnCount;
	}

	@Override
	public void setStrictlyEnforceColumnCount(boolean strictlyEnforceColumnCount) {
		this.strictlyEnforceColumnCount = strictlyEnforceColumnCount;
	}

	@Override
	public String getSchemaType() {
		return "CSVSchema";
	}

	/**
	 * Entries are bound as CSVField, and nillable lets null entries be written as nil elements
	 * instead of being dropped.
	 */
	@XmlElementWrapper
	@XmlElement(type = CSVField.class, nillable = true)
	public List<Field> getFields() {
		return fields;
	}

	public void setFields(List<Field> fields) {
		this.fields = fields;
	}
}
