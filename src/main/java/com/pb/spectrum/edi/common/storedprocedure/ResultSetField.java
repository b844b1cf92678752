package com.pb.spectrum.edi.common.storedprocedure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A column of a result set of a stored procedure: its name in the database, the stage field it gives, its
 * stage type, the table (or the number of the result set) it belongs to, and whether the stage outputs it.
 */
@XmlRootElement(name = "resultsetField")
@XmlAccessorType(XmlAccessType.FIELD)
public class ResultSetField {

	private String dbFieldName;
	private String stageFieldName;
	private String dataType;
	private String tableName;
	private boolean required;

	public String getDbFieldName() {
		return dbFieldName;
	}

	public void setDbFieldName(String dbFieldName) {
		this.dbFieldName = dbFieldName;
	}

	public String getStageFieldName() {
		return stageFieldName;
	}

	public void setStageFieldName(String stageFieldName) {
		this.stageFieldName = stageFieldName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public boolean isRequired() {
		return required;
	}
}
