// Stand-in for the host's time of day to the second, without zone (com.pb.spectrum.api.datetime.Time).
package com.pb.spectrum.api.datetime;

import java.io.Serializable;
import java.time.LocalTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Time implements Serializable, Comparable<Time>
{
    private static final long serialVersionUID = 1L;

    private static final Pattern FORM = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})");

    private final int hour;
    private final int minute;
    private final int second;

    public Time(int hour, int minute, int second)
    {
        try
        {
            LocalTime.of(hour, minute, second);
        }
        catch (RuntimeException e)
        {
            throw new IllegalArgumentException("Invalid time: " + e.getMessage(), e);
        }
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /** Parses the form toString gives: HH:mm:ss. */
    public static Time valueOf(String text)
    {
        Matcher matcher = text == null ? null : FORM.matcher(text);
        if (matcher == null || !matcher.matches())
        {
            throw new IllegalArgumentException("Invalid time '" + text + "', expected HH:mm:ss");
        }
        return new Time(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)));
    }

    public int getHour()
    {
        return hour;
    }

    public int getMinute()
    {
        return minute;
    }

    public int getSeconds()
    {
        return second;
    }

    /** Milliseconds since midnight. */
    public long getMillisOfDay()
    {
        return ((hour * 60L + minute) * 60L + second) * 1000L;
    }

    @Override
    public int compareTo(Time other)
    {
        return Long.compare(getMillisOfDay(), other.getMillisOfDay());
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Time && compareTo((Time) other) == 0;
    }

    @Override
    public int hashCode()
    {
        return (hour * 60 + minute) * 60 + second;
    }

    /** HH:mm:ss. */
    @Override
    public String toString()
    {
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }
}
