package com.pb.spectrum.edi.stages.timedimension;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Time Dimension configuration: the calendar the dates are computed against
 * and the range of dates, one record a day.
 */
@XmlRootElement
@XmlType(name = "TimeDimensionConfiguration")
public class TimeDimensionConfiguration {

	private String calendarName = null;
	private String startDate = null;
	private String endDate = null;

	public String getCalendarName() {
		return calendarName;
	}

	public void setCalendarName(String calendarName) {
		this.calendarName = calendarName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
