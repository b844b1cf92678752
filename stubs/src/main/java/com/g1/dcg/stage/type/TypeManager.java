// Stand-in for the host's registry of Spectrum field types: type name to value class and default pattern.
package com.g1.dcg.stage.type;

import com.pb.spectrum.api.datetime.Date;
import com.pb.spectrum.api.datetime.DateTime;
import com.pb.spectrum.api.datetime.Time;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TypeManager
{
    private static final Map<String, Class<?>> CLASSES = new LinkedHashMap<>();

    static
    {
        CLASSES.put("string", String.class);
        CLASSES.put("integer", Integer.class);
        CLASSES.put("long", Long.class);
        CLASSES.put("float", Float.class);
        CLASSES.put("double", Double.class);
        CLASSES.put("boolean", Boolean.class);
        CLASSES.put("bigdecimal", BigDecimal.class);
        CLASSES.put("date", Date.class);
        CLASSES.put("time", Time.class);
        CLASSES.put("datetime", DateTime.class);
        CLASSES.put("list", List.class);
    }

    /** The value class of a type name (any case). */
    public Class<?> getTypeClass(String typeName) throws TypeConverterException
    {
        Class<?> typeClass = typeName == null ? null : CLASSES.get(typeName.toLowerCase(Locale.ROOT));
        if (typeClass == null)
        {
            throw new TypeConverterException("Unknown type: " + typeName);
        }
        return typeClass;
    }

    /**
     * The pattern values of a type are read and written with when no pattern is given: the ISO forms
     * for date, time and datetime; null (plain, locale-free form) for the other types.
     */
    public String getDefaultPattern(String typeName)
    {
        String name = typeName == null ? "" : typeName.toLowerCase(Locale.ROOT);
        switch (name)
        {
            case "date":
                return "yyyy-MM-dd";
            case "time":
                return "HH:mm:ss";
            case "datetime":
                return "yyyy-MM-dd HH:mm:ss";
            default:
                return null;
        }
    }

    /** The type name of a value class, or null for a class that is no Spectrum type. */
    static String getTypeName(Class<?> typeClass)
    {
        for (Map.Entry<String, Class<?>> entry : CLASSES.entrySet())
        {
            if (entry.getValue().equals(typeClass))
            {
                return entry.getKey();
            }
        }
        return null;
    }
}
