// Stand-in for the host's date and time of day to the second, without zone (com.pb.spectrum.api.datetime.DateTime).
package com.pb.spectrum.api.datetime;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;

public class DateTime implements Serializable, Comparable<DateTime>
{
    private static final long serialVersionUID = 1L;

    private final Date date;
    private final Time time;

    /** @param month 1 to 12 */
    public DateTime(int year, int month, int day, int hour, int minute, int second)
    {
        this.date = new Date(year, month, day);
        this.time = new Time(hour, minute, second);
    }

    /** The instant's wall-clock fields in the default time zone; milliseconds are dropped. */
    public DateTime(java.util.Date instant)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(instant);
        this.date = new Date(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        this.time = new Time(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    /** Parses the form toString gives: yyyy-MM-dd HH:mm:ss. */
    public static DateTime valueOf(String text)
    {
        int space = text == null ? -1 : text.indexOf(' ');
        if (space < 0)
        {
            throw new IllegalArgumentException("Invalid datetime '" + text + "', expected yyyy-MM-dd HH:mm:ss");
        }
        Date date = Date.valueOf(text.substring(0, space));
        Time time = Time.valueOf(text.substring(space + 1));
        return new DateTime(date.getYear(), date.getMonth(), date.getDay(), time.getHour(), time.getMinute(), time.getSeconds());
    }

    public int getYear()
    {
        return date.getYear();
    }

    /** 1 to 12. */
    public int getMonth()
    {
        return date.getMonth();
    }

    public int getDay()
    {
        return date.getDay();
    }

    public int getHour()
    {
        return time.getHour();
    }

    public int getMinute()
    {
        return time.getMinute();
    }

    public int getSeconds()
    {
        return time.getSeconds();
    }

    /** Milliseconds since the epoch of this wall-clock time in the default time zone. */
    public long getTimeInMilliSeconds()
    {
        return LocalDateTime.of(getYear(), getMonth(), getDay(), getHour(), getMinute(), getSeconds())
            .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Override
    public int compareTo(DateTime other)
    {
        int result = date.compareTo(other.date);
        return result != 0 ? result : time.compareTo(other.time);
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof DateTime && compareTo((DateTime) other) == 0;
    }

    @Override
    public int hashCode()
    {
        return date.hashCode() * 86400 + time.hashCode();
    }

    /** yyyy-MM-dd HH:mm:ss. */
    @Override
    public String toString()
    {
        return date + " " + time;
    }
}
