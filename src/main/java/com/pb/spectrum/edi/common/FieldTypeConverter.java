package com.pb.spectrum.edi.common;

import com.g1.dcg.stage.type.FailedTransformationAction;
import com.g1.dcg.stage.type.TypeConverter;
import com.g1.dcg.stage.type.TypeConverterException;
import com.g1.dcg.stage.type.TypeConverterFactory;
import com.g1.dcg.stage.type.TypeManager;
import com.pb.spectrum.iosdk.datasource.RecordParseException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.springframework.util.StringUtils;

/**
 * Converts single values between named types. setTypeManager and setTypeConverterFactory must both
 * be called before any convert.
 */
public class FieldTypeConverter {

    private static final String TYPE_STRING = "string";

    private TypeManager typeManager;
    private TypeConverterFactory typeConverterFactory;

    public void setTypeManager(final TypeManager typeManager) {
        this.typeManager = typeManager;
    }

    /**
     * Shorthand that converts from "string".
     */
    public Serializable convert(final String toTypeName, final Serializable value, final String pattern, final Locale locale, final Map<String, Serializable> options) throws RecordParseException {
        return convert(TYPE_STRING, toTypeName, value, pattern, locale, options);
    }

    public Serializable convert(final String fromTypeName, final String toTypeName, final Serializable value, final String pattern, final Locale locale, final Map<String, Serializable> options) throws RecordParseException {

        // Obtain the from/to type classes

        final Class<?> toTypeClass;
        final Class<?> fromTypeClass;

        try {
            toTypeClass = typeManager.getTypeClass(toTypeName);
            fromTypeClass = typeManager.getTypeClass(fromTypeName);
        } catch (final TypeConverterException e1) {
            // An unknown type name becomes a RecordParseException carrying the value as text; a
            // null value stays null.
            throw new RecordParseException(e1.getMessage(), Objects.toString(value, null));
        }

        // The caller's options are copied, so adding the pattern never changes the caller's map.
        final Map<String, Serializable> runtimeOptions = new HashMap<>();

        if (options != null)
            runtimeOptions.putAll(options);

        // The key is built from the target name: "date" with pattern "yyyyMMdd" gives
        // "type_converter.date.pattern". A null or empty pattern adds nothing.
        if (!StringUtils.isEmpty(pattern))
            runtimeOptions.put("type_converter." + toTypeName + ".pattern", pattern);

        // Find the type converter and convert

        try {
            // Converter failures are rethrown as RecordParseException, together with the offending
            // value.
            final TypeConverter typeConverter = typeConverterFactory.create(fromTypeClass, toTypeClass, FailedTransformationAction.FailDataflow, locale, null, runtimeOptions);
            return typeConverter.convert(value);
        } catch (final TypeConverterException e) {
            throw new RecordParseException(e.getMessage(), Objects.toString(value, null));
        }
    }

    public Serializable convert(final String toTypeName, final Serializable value) throws RecordParseException {
        return convert(toTypeName, value, null, null, null);
    }

    public Serializable convert(final String fromTypeName, final String toTypeName, final Serializable value) throws RecordParseException {
        return convert(fromTypeName, toTypeName, value, null, null, null);
    }

    public void setTypeConverterFactory(final TypeConverterFactory typeConverterFactory) {
        this.typeConverterFactory = typeConverterFactory;
    }
}
