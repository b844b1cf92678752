// Stand-in for the host's detection of field types from sample rows: a column's type is the first of
// integer, long, double, boolean, date, time and datetime that each of its non-empty values converts to
// (with the type converters and the patterns of the conversion configuration), else string.
package com.pb.spectrum.iosdk.datasource.stream.scanner;

import com.g1.dcg.stage.type.ConversionConfiguration;
import com.g1.dcg.stage.type.FailedTransformationAction;
import com.g1.dcg.stage.type.TypeConverter;
import com.g1.dcg.stage.type.TypeConverterException;
import com.g1.dcg.stage.type.TypeConverterFactory;
import com.g1.dcg.stage.type.TypeManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FieldDataTypeScanner
{
    private static final String[] TYPES = {"integer", "long", "double", "boolean", "date", "time", "datetime"};

    private final TypeManager typeManager = new TypeManager();
    private final TypeConverterFactory typeConverterFactory = new TypeConverterFactory();

    /** The type name of each column of the rows (as many as the longest row has values). */
    public List<String> detectFieldDataType(List<List<Serializable>> rows, ConversionConfiguration configuration)
    {
        int columns = 0;
        for (List<Serializable> row : rows)
        {
            columns = Math.max(columns, row.size());
        }
        List<String> types = new ArrayList<>();
        for (int column = 0; column < columns; column++)
        {
            String detected = "string";
            for (String type : TYPES)
            {
                if (fits(rows, column, type, configuration))
                {
                    detected = type;
                    break;
                }
            }
            types.add(detected);
        }
        return types;
    }

    /** Whether the column has a value and each of its values converts to the type. */
    private boolean fits(List<List<Serializable>> rows, int column, String type, ConversionConfiguration configuration)
    {
        boolean found = false;
        try
        {
            TypeConverter converter = typeConverterFactory.create(String.class, typeManager.getTypeClass(type),
                    FailedTransformationAction.FailDataflow, null, null, configuration.getOptions());
            for (List<Serializable> row : rows)
            {
                Serializable value = column < row.size() ? row.get(column) : null;
                if (value != null && !value.toString().trim().isEmpty())
                {
                    converter.convert(value.toString());
                    found = true;
                }
            }
        }
        catch (TypeConverterException e)
        {
            return false;
        }
        return found;
    }
}
