/*
 * Describes a table or view: a name and an int type from DataSourceEntityRef, plus the list of its
 * fields. toString prints the name and type, then each field on its own indented line.
 */
package com.pb.spectrum.edi.common.jdbc;

import com.pb.spectrum.iosdk.datasource.Field;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * Could be a table or view.
 * 
 */

@XmlType(name = "DataSourceEntity")
public class DataSourceEntity extends DataSourceEntityRef {
	private List<Field> fields;

	public DataSourceEntity() {
	}

	public DataSourceEntity(String name, int type, List<Field> fields) {
		super(name, type);
		this.fields = fields;
	}

	public List<Field> getFields() {
		return fields;
	}

	public void setFields(List<Field> fields) {
		this.fields = fields;
	}

	@Override
	public String toString() {
		return "DataSourceEntity [" + getName()  + " " + getType() +  "\n" + fieldsToString() + "]";
		
	}
	
	private String fieldsToString() {
		// A null or empty list adds nothing, so a field-less entity named "T" with type 0 prints
		// as "DataSourceEntity [T 0\n]".
		if (fields == null || fields.size() == 0)
			return "";
		
		StringBuffer sb = new StringBuffer();
		// With fields f1 and f2 this builds "\n  f1\n  f2\n", giving "DataSourceEntity [T 0\n\n
		// f1\n  f2\n]".
		for (Field field: fields) {
			sb.append("\n  ");
			sb.append(field);
		}
		sb.append("\n");
		
		return sb.toString();
		
	}
}
