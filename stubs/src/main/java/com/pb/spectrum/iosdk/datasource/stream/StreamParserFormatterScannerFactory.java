// Stand-in for the host's parser, formatter and scanner factory of every text layout: delimited
// (CSVSchema, see CSVParserFormatterScannerFactory), tagged delimited, tagged fixed-width (records of a
// fixed length) and tagged line-sequential (fixed-width fields, one record a line). Parsers convert each
// value to its field's type (type_converter.<type>.pattern options); formatters write typed values as text.
package com.pb.spectrum.iosdk.datasource.stream;

import com.g1.dcg.stage.type.TypeConverter;
import com.g1.dcg.stage.type.TypeConverterException;
import com.g1.dcg.stage.type.TypeConverterFactory;
import com.g1.dcg.stage.type.TypeManager;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.HierarchicalField;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.SimpleFieldType;
import com.pb.spectrum.iosdk.datasource.stream.formatter.Formatter;
import com.pb.spectrum.iosdk.datasource.stream.formatter.RecordFormatException;
import com.pb.spectrum.iosdk.datasource.stream.parser.Parser;
import com.pb.spectrum.iosdk.datasource.stream.scanner.Scanner;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.TagFWField;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatCSVDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatCSVDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatFWDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatLSDataSourceReaderConfiguration;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StreamParserFormatterScannerFactory extends CSVParserFormatterScannerFactory
{
    private TypeManager typeManager;
    private TypeConverterFactory typeConverterFactory;

    public void setTypeManager(TypeManager typeManager)
    {
        this.typeManager = typeManager;
    }

    public void setTypeConverterFactory(TypeConverterFactory typeConverterFactory)
    {
        this.typeConverterFactory = typeConverterFactory;
    }

    /** Splits a record into the values of the schema's fields as they are now (every value when it has none). */
    @Override
    public Parser createParser(StreamSchema schema, Map<String, Serializable> options)
            throws StreamConfigurationException
    {
        List<Field> fields = new ArrayList<>(schema.getFields());
        Parser split;
        if (schema instanceof VariableFormatFWDataSourceReaderConfiguration)
        {
            split = fixedWidthParser(fields);
        }
        else if (schema instanceof VariableFormatCSVDataSourceReaderConfiguration)
        {
            VariableFormatCSVDataSourceReaderConfiguration csv = (VariableFormatCSVDataSourceReaderConfiguration) schema;
            split = delimitedParser(format(delimiter(csv.getDelimiter()), csv.getTextQualifier()));
        }
        else
        {
            return super.createParser(schema, options);
        }
        List<TypeConverter> converters = converters(fields, options);
        return record -> {
            List<Serializable> values = split.parse(record);
            for (int i = 0; i < values.size() && i < converters.size(); i++)
            {
                if (converters.get(i) != null)
                {
                    try
                    {
                        values.set(i, converters.get(i).convert(values.get(i)));
                    }
                    catch (TypeConverterException e)
                    {
                        throw new RecordParseException(fields.get(i).getName() + ": " + e.getMessage(), record);
                    }
                }
            }
            return values;
        };
    }

    @Override
    public Formatter createFormatter(StreamSchema schema, Map<String, Serializable> options)
            throws StreamConfigurationException
    {
        if (!(schema instanceof VariableFormatCSVDataSourceWriterConfiguration))
        {
            return super.createFormatter(schema, options);
        }
        VariableFormatCSVDataSourceWriterConfiguration csv = (VariableFormatCSVDataSourceWriterConfiguration) schema;
        String qualifier = csv.getTextQualifierAsString();
        Formatter join = delimitedFormatter(format(delimiter(first(csv.getDelimiterAsString())), first(qualifier)));
        return values -> {
            List<Object> texts = new ArrayList<>();
            for (Object value : values)
            {
                texts.add(text(value, options));
            }
            return join.format(texts);
        };
    }

    @Override
    public Scanner createScanner(StreamSchema schema, Map<String, Serializable> options)
            throws StreamConfigurationException
    {
        if (schema instanceof VariableFormatLSDataSourceReaderConfiguration)
        {
            return lineScanner(((VariableFormatLSDataSourceReaderConfiguration) schema).getLineSeparator());
        }
        if (schema instanceof VariableFormatFWDataSourceReaderConfiguration)
        {
            return recordScanner(((VariableFormatFWDataSourceReaderConfiguration) schema).getRecordLength());
        }
        if (schema instanceof VariableFormatCSVDataSourceReaderConfiguration)
        {
            return lineScanner(((VariableFormatCSVDataSourceReaderConfiguration) schema).getLineSeparator());
        }
        if (schema instanceof VariableFormatCSVDataSourceWriterConfiguration)
        {
            return lineScanner(((VariableFormatCSVDataSourceWriterConfiguration) schema).getLineSeparator());
        }
        return super.createScanner(schema, options);
    }

    private static char first(String text)
    {
        return text == null || text.isEmpty() ? Character.MIN_VALUE : text.charAt(0);
    }

    private static char delimiter(char delimiter) throws StreamConfigurationException
    {
        if (delimiter == Character.MIN_VALUE)
        {
            throw new StreamConfigurationException("No delimiter");
        }
        return delimiter;
    }

    /** Cuts each field from the record at its 1-based start position, trimmed; past the end it is empty. */
    private static Parser fixedWidthParser(List<Field> fields) throws StreamConfigurationException
    {
        for (Field field : fields)
        {
            if (!(field instanceof TagFWField))
            {
                throw new StreamConfigurationException("Not a fixed-width field: " + field.getName());
            }
        }
        return record -> {
            List<Serializable> values = new ArrayList<>();
            for (Field field : fields)
            {
                int start = Math.min(Math.max(((TagFWField) field).getStartPosition() - 1, 0), record.length());
                int end = Math.min(start + Math.max(((TagFWField) field).getLength(), 0), record.length());
                values.add(record.substring(start, end).trim());
            }
            return values;
        };
    }

    /** Records of a fixed number of characters. */
    private static Scanner recordScanner(int recordLength) throws StreamConfigurationException
    {
        if (recordLength <= 0)
        {
            throw new StreamConfigurationException("No record length");
        }
        return new Scanner()
        {
            @Override
            public int read(Reader reader, StringBuilder record) throws IOException
            {
                int read = 0;
                int c;
                while (read < recordLength && (c = reader.read()) != -1)
                {
                    record.append((char) c);
                    read++;
                }
                return read == 0 ? -1 : read;
            }

            @Override
            public void write(Writer writer, String record) throws IOException
            {
                writer.write(record);
            }
        };
    }

    /** A converter from text to the type of each field; null for text fields, or when no factory is set. */
    private List<TypeConverter> converters(List<Field> fields, Map<String, Serializable> options)
            throws StreamConfigurationException
    {
        List<TypeConverter> converters = new ArrayList<>();
        for (Field field : fields)
        {
            String type = field.getType();
            if (field instanceof HierarchicalField && ((HierarchicalField) field).getFieldType() instanceof SimpleFieldType)
            {
                type = ((HierarchicalField) field).getFieldType().getName();
            }
            try
            {
                converters.add(typeConverterFactory == null || type == null || "string".equalsIgnoreCase(type) ? null
                        : typeConverterFactory.create(String.class, typeManager.getTypeClass(type), null, null, null, options));
            }
            catch (TypeConverterException e)
            {
                throw new StreamConfigurationException(field.getName() + ": " + e.getMessage());
            }
        }
        return converters;
    }

    /** The value as text: strings and nulls as they are, other types through their converter to string. */
    private Object text(Object value, Map<String, Serializable> options) throws RecordFormatException
    {
        if (value == null || value instanceof String || typeConverterFactory == null)
        {
            return value;
        }
        try
        {
            return typeConverterFactory.create(value.getClass(), String.class, null, null, null, options)
                    .convert((Serializable) value);
        }
        catch (TypeConverterException | ClassCastException e)
        {
            throw new RecordFormatException(e.getMessage(), e);
        }
    }
}
