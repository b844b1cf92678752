// Stand-in for the host's factory of type converters between the Spectrum field types (see TypeManager).
package com.g1.dcg.stage.type;

import com.pb.spectrum.api.datetime.Date;
import com.pb.spectrum.api.datetime.DateTime;
import com.pb.spectrum.api.datetime.Time;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class TypeConverterFactory
{
    private static final List<Class<?>> NUMBERS = Arrays.<Class<?>>asList(Integer.class, Long.class, Float.class, Double.class, BigDecimal.class);
    private static final List<Class<?>> TEMPORALS = Arrays.<Class<?>>asList(Date.class, Time.class, DateTime.class);
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * A converter of values of class {@code from} to class {@code to}: between String and every other type
     * but list, between the number types, from datetime to date or time and from date to datetime; the
     * same class gives the value back. The option {@code type_converter.<type name>.pattern} of the
     * target type (of the source type when the target is string, then of string) is the
     * SimpleDateFormat pattern of a date/time or the DecimalFormat pattern of a number, read with the
     * locale (default locale when null); with no pattern, date/time values take their ISO form and
     * numbers their plain form. A blank string gives null for every type but string. A value that
     * cannot be converted raises TypeConverterException whatever the action (FailDataflow is the only
     * one); so {@code defaultValue}, the value of a failed conversion under other actions, is not used.
     */
    public TypeConverter create(Class<?> from, Class<?> to, FailedTransformationAction action, Locale locale,
        Serializable defaultValue, Map<String, ? extends Serializable> options) throws TypeConverterException
    {
        String fromName = TypeManager.getTypeName(from);
        String toName = TypeManager.getTypeName(to);
        if (fromName == null || toName == null || !(from.equals(to) || isConvertible(from, to)))
        {
            throw new TypeConverterException("No conversion from " + (fromName == null ? from : fromName)
                + " to " + (toName == null ? to : toName));
        }
        String pattern;
        Class<?> patternClass;
        if (to == String.class)
        {
            pattern = option(options, fromName);
            if (pattern == null)
            {
                pattern = option(options, toName);
            }
            patternClass = from;
        }
        else
        {
            pattern = option(options, toName);
            patternClass = to;
        }
        Format format = null;
        Locale formatLocale = locale == null ? Locale.getDefault() : locale;
        try
        {
            if (pattern != null && TEMPORALS.contains(patternClass))
            {
                SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, formatLocale);
                dateFormat.setCalendar(new GregorianCalendar(UTC, formatLocale));
                dateFormat.setLenient(false);
                format = dateFormat;
            }
            else if (pattern != null && NUMBERS.contains(patternClass))
            {
                DecimalFormat numberFormat = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(formatLocale));
                numberFormat.setParseBigDecimal(true);
                format = numberFormat;
            }
        }
        catch (IllegalArgumentException e)
        {
            throw new TypeConverterException("Invalid pattern '" + pattern + "' for type " + TypeManager.getTypeName(patternClass), e);
        }
        return new ValueConverter(to, toName, format);
    }

    private static boolean isConvertible(Class<?> from, Class<?> to)
    {
        if (from == List.class || to == List.class)
        {
            return false;
        }
        return from == String.class || to == String.class
            || NUMBERS.contains(from) && NUMBERS.contains(to)
            || from == DateTime.class && TEMPORALS.contains(to)
            || from == Date.class && to == DateTime.class;
    }

    /** The non-empty value of the pattern option of a type name (key in any case), or null. */
    private static String option(Map<String, ? extends Serializable> options, String typeName)
    {
        if (options != null)
        {
            String key = "type_converter." + typeName + ".pattern";
            for (Map.Entry<String, ? extends Serializable> entry : options.entrySet())
            {
                if (key.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().toString().isEmpty())
                {
                    return entry.getValue().toString();
                }
            }
        }
        return null;
    }

    private static final class ValueConverter implements TypeConverter
    {
        private final Class<?> to;
        private final String toName;
        /** SimpleDateFormat or DecimalFormat of the pattern option, or null; cloned for each use. */
        private final Format format;

        ValueConverter(Class<?> to, String toName, Format format)
        {
            this.to = to;
            this.toName = toName;
            this.format = format;
        }

        @Override
        public Serializable convert(Serializable value) throws TypeConverterException
        {
            if (value == null || to.isInstance(value))
            {
                return value;
            }
            try
            {
                if (value instanceof String)
                {
                    return parse((String) value);
                }
                if (to == String.class)
                {
                    return print(value);
                }
                if (value instanceof Number && NUMBERS.contains(to))
                {
                    return toNumber((Number) value);
                }
                if (value instanceof DateTime && to == Date.class)
                {
                    DateTime dateTime = (DateTime) value;
                    return new Date(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
                }
                if (value instanceof DateTime && to == Time.class)
                {
                    DateTime dateTime = (DateTime) value;
                    return new Time(dateTime.getHour(), dateTime.getMinute(), dateTime.getSeconds());
                }
                if (value instanceof Date && to == DateTime.class)
                {
                    Date date = (Date) value;
                    return new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
                }
            }
            catch (IllegalArgumentException e)
            {
                throw failure(value, e.getMessage(), e);
            }
            throw failure(value, "no conversion from " + value.getClass().getName(), null);
        }

        private Serializable parse(String text) throws TypeConverterException
        {
            String trimmed = text.trim();
            if (trimmed.isEmpty())
            {
                return null;
            }
            if (to == Boolean.class)
            {
                if ("true".equalsIgnoreCase(trimmed) || "false".equalsIgnoreCase(trimmed))
                {
                    return Boolean.valueOf(trimmed);
                }
                throw failure(text, "not true or false", null);
            }
            if (format != null)
            {
                ParsePosition position = new ParsePosition(0);
                Object parsed = ((Format) format.clone()).parseObject(trimmed, position);
                if (parsed == null || position.getIndex() != trimmed.length())
                {
                    throw failure(text, "does not match the pattern '" + pattern() + "'", null);
                }
                return parsed instanceof Number ? toNumber((Number) parsed) : fromDate((java.util.Date) parsed);
            }
            if (NUMBERS.contains(to))
            {
                try
                {
                    if (to == Float.class)
                    {
                        return Float.valueOf(trimmed);
                    }
                    if (to == Double.class)
                    {
                        return Double.valueOf(trimmed);
                    }
                    return toNumber(new BigDecimal(trimmed));
                }
                catch (NumberFormatException e)
                {
                    throw failure(text, "not a number", e);
                }
            }
            if (to == Date.class)
            {
                return Date.valueOf(trimmed);
            }
            if (to == Time.class)
            {
                return Time.valueOf(trimmed);
            }
            return DateTime.valueOf(trimmed);
        }

        private String print(Serializable value) throws TypeConverterException
        {
            if (value instanceof Number)
            {
                if (format instanceof DecimalFormat)
                {
                    return ((Format) format.clone()).format(value);
                }
                return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
            }
            if (value instanceof Date || value instanceof Time || value instanceof DateTime)
            {
                if (format instanceof SimpleDateFormat)
                {
                    return ((Format) format.clone()).format(toDate(value));
                }
                return value.toString();
            }
            if (value instanceof Boolean)
            {
                return value.toString();
            }
            throw failure(value, "no conversion from " + value.getClass().getName(), null);
        }

        /** The number as the target class, if it fits exactly (float and double: within range). */
        private Serializable toNumber(Number number) throws TypeConverterException
        {
            if (to.isInstance(number))
            {
                return number;
            }
            boolean floating = number instanceof Double || number instanceof Float;
            if (floating && (Double.isNaN(number.doubleValue()) || Double.isInfinite(number.doubleValue())))
            {
                if (to == Double.class)
                {
                    return number.doubleValue();
                }
                if (to == Float.class)
                {
                    return number.floatValue();
                }
                throw failure(number, "not a finite number", null);
            }
            BigDecimal decimal;
            if (number instanceof BigDecimal)
            {
                decimal = (BigDecimal) number;
            }
            else if (number instanceof BigInteger)
            {
                decimal = new BigDecimal((BigInteger) number);
            }
            else if (floating)
            {
                decimal = new BigDecimal(number.toString());
            }
            else
            {
                decimal = BigDecimal.valueOf(number.longValue());
            }
            if (to == Integer.class || to == Long.class)
            {
                if (decimal.signum() != 0 && decimal.stripTrailingZeros().scale() > 0)
                {
                    throw failure(number, "not a whole number", null);
                }
                try
                {
                    if (to == Integer.class)
                    {
                        return decimal.intValueExact();
                    }
                    return decimal.longValueExact();
                }
                catch (ArithmeticException e)
                {
                    throw failure(number, "out of range", e);
                }
            }
            if (to == Float.class)
            {
                float result = decimal.floatValue();
                if (Float.isInfinite(result))
                {
                    throw failure(number, "out of range", null);
                }
                return result;
            }
            if (to == Double.class)
            {
                double result = decimal.doubleValue();
                if (Double.isInfinite(result))
                {
                    throw failure(number, "out of range", null);
                }
                return result;
            }
            return decimal;
        }

        /** The wall-clock fields (UTC, as the format reads them) of a parsed instant as the target class. */
        private Serializable fromDate(java.util.Date parsed)
        {
            Calendar calendar = new GregorianCalendar(UTC);
            calendar.setTime(parsed);
            int year = calendar.get(Calendar.YEAR);
            if (calendar.get(Calendar.ERA) == GregorianCalendar.BC)
            {
                year = 1 - year;
            }
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            if (to == Date.class)
            {
                return new Date(year, month, day);
            }
            if (to == Time.class)
            {
                return new Time(hour, minute, second);
            }
            return new DateTime(year, month, day, hour, minute, second);
        }

        /** The instant (UTC, as the format prints it) of a date, time or datetime's wall-clock fields. */
        private static java.util.Date toDate(Serializable value)
        {
            Calendar calendar = new GregorianCalendar(UTC);
            calendar.clear();
            if (value instanceof Date)
            {
                Date date = (Date) value;
                calendar.set(date.getYear(), date.getMonth() - 1, date.getDay());
            }
            else if (value instanceof Time)
            {
                Time time = (Time) value;
                calendar.set(1970, Calendar.JANUARY, 1, time.getHour(), time.getMinute(), time.getSeconds());
            }
            else
            {
                DateTime dateTime = (DateTime) value;
                calendar.set(dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay(),
                    dateTime.getHour(), dateTime.getMinute(), dateTime.getSeconds());
            }
            return calendar.getTime();
        }

        private String pattern()
        {
            return format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern() : ((DecimalFormat) format).toPattern();
        }

        private TypeConverterException failure(Object value, String reason, Throwable cause)
        {
            String message = "Cannot convert value '" + value + "' to type " + toName + (reason == null ? "" : ": " + reason);
            return cause == null ? new TypeConverterException(message) : new TypeConverterException(message, cause);
        }
    }
}
