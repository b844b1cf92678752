package com.pb.spectrum.edi.components.calendar;

import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * An option of a Calendar (for example its start month), embedded in the
 * CalendarEntity.
 */
@NodeEntity(name = "CalendarOption")
@XmlType(name = "CalendarOption")
public class CalendarOption implements Serializable {

	@Property(name = "OptionName")
	private String name = null;

	@Property(name = "OptionValue")
	private String value = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
