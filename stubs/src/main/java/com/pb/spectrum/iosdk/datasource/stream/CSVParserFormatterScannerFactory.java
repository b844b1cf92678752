// Stand-in for the host's parser, formatter and scanner of delimited text (CSVSchema layouts), handed on
// to commons-csv. The static builders serve other layouts that are delimited or line-separated.
package com.pb.spectrum.iosdk.datasource.stream;

import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.iosdk.datasource.stream.formatter.Formatter;
import com.pb.spectrum.iosdk.datasource.stream.formatter.RecordFormatException;
import com.pb.spectrum.iosdk.datasource.stream.parser.Parser;
import com.pb.spectrum.iosdk.datasource.stream.scanner.Scanner;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

public class CSVParserFormatterScannerFactory implements ParserFormatterScannerFactory
{
    @Override
    public Parser createParser(StreamSchema schema, Map<String, Serializable> options)
            throws StreamConfigurationException
    {
        return delimitedParser(format(csv(schema)));
    }

    @Override
    public Formatter createFormatter(StreamSchema schema, Map<String, Serializable> options)
            throws StreamConfigurationException
    {
        return delimitedFormatter(format(csv(schema)));
    }

    @Override
    public Scanner createScanner(StreamSchema schema, Map<String, Serializable> options)
            throws StreamConfigurationException
    {
        return lineScanner(csv(schema).getLineSeparator());
    }

    private static CSVSchema csv(StreamSchema schema) throws StreamConfigurationException
    {
        if (!(schema instanceof CSVSchema))
        {
            throw new StreamConfigurationException("Not a delimited layout: " + schema.getSchemaType());
        }
        return (CSVSchema) schema;
    }

    private static CSVFormat format(CSVSchema schema) throws StreamConfigurationException
    {
        if (schema.getDelimiter() == null)
        {
            throw new StreamConfigurationException("No delimiter");
        }
        Character qualifier = schema.getTextQualifier();
        return format(schema.getDelimiter(), qualifier == null ? Character.MIN_VALUE : qualifier);
    }

    /** The delimited format; a text qualifier of Character.MIN_VALUE means none. */
    public static CSVFormat format(char delimiter, char qualifier)
    {
        return CSVFormat.DEFAULT.builder().setDelimiter(delimiter)
                .setQuote(qualifier == Character.MIN_VALUE ? null : qualifier).setRecordSeparator("").build();
    }

    /** Splits a line into all its values, as a list the caller may change. */
    public static Parser delimitedParser(CSVFormat format)
    {
        return record -> {
            List<Serializable> values = new ArrayList<>();
            try
            {
                Iterator<CSVRecord> records = format.parse(new StringReader(record)).iterator();
                if (records.hasNext())
                {
                    for (String value : records.next())
                    {
                        values.add(value);
                    }
                }
            }
            catch (IOException | IllegalStateException | java.io.UncheckedIOException e)
            {
                throw new RecordParseException(e.getMessage(), record);
            }
            return values;
        };
    }

    /** Joins the values with the delimiter, quoting where needed; null gives an empty value. */
    public static Formatter delimitedFormatter(CSVFormat format)
    {
        return values -> {
            try
            {
                return format.format(values.toArray());
            }
            catch (IllegalStateException | java.io.UncheckedIOException e)
            {
                throw new RecordFormatException(e.getMessage(), e);
            }
        };
    }

    /** Records ended by the line separator ("\n" when none; "\r\n" read as one). */
    public static Scanner lineScanner(String lineSeparator)
    {
        String separator = lineSeparator == null || lineSeparator.isEmpty() ? "\n" : lineSeparator;
        return new Scanner()
        {
            @Override
            public int read(java.io.Reader reader, StringBuilder record) throws IOException
            {
                int start = record.length();
                int read = 0;
                int c;
                while ((c = reader.read()) != -1)
                {
                    read++;
                    record.append((char) c);
                    if (record.length() - start >= separator.length()
                            && record.lastIndexOf(separator) == record.length() - separator.length())
                    {
                        record.setLength(record.length() - separator.length());
                        break;
                    }
                }
                if ("\n".equals(separator) && record.length() > start && record.charAt(record.length() - 1) == '\r')
                {
                    record.setLength(record.length() - 1);
                }
                return read == 0 ? -1 : read;
            }

            @Override
            public void write(java.io.Writer writer, String record) throws IOException
            {
                writer.write(record);
                writer.write(separator);
            }
        };
    }
}
