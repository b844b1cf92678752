/*
 * Package-private contract for a source of dates that reports calendar values, such as day, week,
 * month, quarter, year and Julian numbers, and steps through its dates with hasNext and moveNext.
 */
package com.pb.spectrum.edi.stages.timedimension;

import com.pb.spectrum.api.datetime.Date;

/**
 * TimeDimensionSource interface.
 * 
 */
interface TimeDimensionSource {
	Date getDate();

	int getDayOfMonth();

	int getDayOfYear();

	String getMonthName();

	int getMonthNumber();

	int getQuarter();

	int getYear();

	int getWeekdayNumber();

	String getWeekdayName();

	int getWeekOfYear();

	int getDaysBetween(int year, int month, int day);

	int getWeeksBetween(int year, int month, int day);

	boolean getIsWeekday();

	boolean getIsWeekend();

	boolean getIsLeapYear();

	int getJulianDay();

	int getJulianWeek();

	int getJulianYear();

	void moveNext();

	boolean hasNext();
}
