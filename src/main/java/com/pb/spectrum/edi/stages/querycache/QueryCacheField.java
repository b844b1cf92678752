/*
 * Adds per-field cache settings to a Field: the cache value field to read, whether to include it,
 * and a default error value. The global worker matches cacheFieldName case-insensitively against a
 * field of equivalent type and ignores any field whose includeField is false.
 */
package com.pb.spectrum.edi.stages.querycache;

import com.g1.dcg.stage.metadata.Field;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "QueryCacheField")
public class QueryCacheField extends Field{

	private String cacheFieldName;
	private boolean includeField;
	private String defaultErrorValue;
	
	public String getCacheFieldName() {
		return cacheFieldName;
	}

	public void setCacheFieldName(String cacheFieldName) {
		this.cacheFieldName = cacheFieldName;
	}

	public boolean getIncludeField() {
		return includeField;
	}

	public void setIncludeField(boolean includeField) {
		this.includeField = includeField;
	}

	public String getDefaultErrorValue() {
		return defaultErrorValue;
	}

	public void setDefaultErrorValue(String defaultErrorValue) {
		this.defaultErrorValue = defaultErrorValue;
	}
}
