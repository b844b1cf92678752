/*
 * Persists a named calendar as a node keyed by its name, with its calendar options embedded in the
 * same node. Both fields start as null, and the accessors store and return the given references
 * unchanged.
 */
package com.pb.spectrum.edi.components.calendar;

import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;
import com.pb.spectrum.api.persistence.Relationship;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

@NodeEntity(name = "CalendarEntity")
@XmlType(name="CalendarEntity") 
public class CalendarEntity implements Serializable {

	/**
	 * autoGenerate is false, so calendarName has to be set before the entity is saved.
	 */
	@Id(autoGenerate = false)
	@Property(name = "CalendarName")
	private String calendarName = null;

	/**
	 * List of dates in the Calendar
	 */
	@Relationship (lifecycle=Relationship.Lifecycle.EMBEDDED)
	private List<CalendarOption> calendarOptions = null;

	public List<CalendarOption> getCalendarOptions() {
		return calendarOptions;
	}

	public void setCalendarOptions(List<CalendarOption> calendarOptions) {
		this.calendarOptions = calendarOptions;
	}

	public void setCalendarName(String calendarName) {
		this.calendarName = calendarName;
	}

	public String getCalendarName() {
		return calendarName;
	}

}
