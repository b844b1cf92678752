// Stand-in for the host's calendar date without time or zone (com.pb.spectrum.api.datetime.Date).
package com.pb.spectrum.api.datetime;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;

public class Date implements Serializable, Comparable<Date>
{
    private static final long serialVersionUID = 1L;

    private final int year;
    private final int month;
    private final int day;

    /** @param month 1 to 12 */
    public Date(int year, int month, int day)
    {
        try
        {
            LocalDate.of(year, month, day);
        }
        catch (RuntimeException e)
        {
            throw new IllegalArgumentException("Invalid date: " + e.getMessage(), e);
        }
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** Parses the form toString gives: yyyy-MM-dd. */
    public static Date valueOf(String text)
    {
        if (text == null)
        {
            throw new IllegalArgumentException("Invalid date: null");
        }
        try
        {
            LocalDate date = LocalDate.parse(text);
            return new Date(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
        }
        catch (DateTimeParseException e)
        {
            throw new IllegalArgumentException("Invalid date '" + text + "', expected yyyy-MM-dd", e);
        }
    }

    public int getYear()
    {
        return year;
    }

    /** 1 to 12. */
    public int getMonth()
    {
        return month;
    }

    public int getDay()
    {
        return day;
    }

    /** Milliseconds since the epoch of this date's midnight in the default time zone (what java.sql.Date expects). */
    public long getTimeInMilliSeconds()
    {
        return LocalDate.of(year, month, day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Override
    public int compareTo(Date other)
    {
        int result = Integer.compare(year, other.year);
        if (result == 0)
        {
            result = Integer.compare(month, other.month);
        }
        if (result == 0)
        {
            result = Integer.compare(day, other.day);
        }
        return result;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Date && compareTo((Date) other) == 0;
    }

    @Override
    public int hashCode()
    {
        return (year * 12 + month) * 31 + day;
    }

    /** yyyy-MM-dd. */
    @Override
    public String toString()
    {
        return LocalDate.of(year, month, day).toString();
    }
}
