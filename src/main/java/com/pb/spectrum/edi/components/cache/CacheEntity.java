package com.pb.spectrum.edi.components.cache;

import com.g1.dcg.stage.metadata.Field;
import com.pb.spectrum.edi.stages.writetocache.CacheField;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Configuration of a global cache: its name, the key fields and the value fields.
 * The order of the value fields gives the position of each value in a cached record.
 */
@XmlType(name = "CacheEntity")
@XmlAccessorType(XmlAccessType.FIELD)
public class CacheEntity implements Serializable {

	private String cacheName;
	@XmlElementWrapper
	@XmlElementRefs({ @XmlElementRef(type = Field.class), @XmlElementRef(type = CacheField.class) })
	private List<Field> keyFields;
	@XmlElementWrapper
	@XmlElementRefs({ @XmlElementRef(type = Field.class), @XmlElementRef(type = CacheField.class) })
	private List<Field> valueFields;

	public String getCacheName() {
		return cacheName;
	}

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	public List<Field> getKeyFields() {
		return keyFields;
	}

	public void setKeyFields(List<Field> keyFields) {
		this.keyFields = keyFields;
	}

	public List<Field> getValueFields() {
		return valueFields;
	}

	public void setValueFields(List<Field> valueFields) {
		this.valueFields = valueFields;
	}
}
