// Stand-in for the host's converter of a writer's configuration into the configuration of a reader of
// what it wrote (a delimited tagged file: the same layout, its record fields read back under their names;
// a spreadsheet: its sheet from the first cell written, the header row naming the columns if one was written).
package com.pb.spectrum.iosdk.datasource.stream;

import com.pb.spectrum.edi.spreadsheet.DataSelectionMode;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceReaderConfiguration;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.FieldType;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.HierarchicalField;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.ListFieldType;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.SchemaFieldType;
import com.pb.spectrum.iosdk.datasource.stream.spreadsheet.SpreadsheetField;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.TagField;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatCSVDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatCSVDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.util.URLUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.util.CellReference;

public class ConfigurationConverter
{
    public DataSourceReaderConfiguration convert(DataSourceWriterConfiguration configuration)
    {
        if (configuration instanceof SpreadsheetDataSourceWriterConfiguration)
        {
            return spreadsheetReader((SpreadsheetDataSourceWriterConfiguration) configuration);
        }
        if (!(configuration instanceof VariableFormatCSVDataSourceWriterConfiguration))
        {
            throw new IllegalArgumentException("No reader configuration for " + configuration.getClass().getName());
        }
        VariableFormatCSVDataSourceWriterConfiguration writer = (VariableFormatCSVDataSourceWriterConfiguration) configuration;
        VariableFormatCSVDataSourceReaderConfiguration reader = new VariableFormatCSVDataSourceReaderConfiguration();
        reader.setProtocol(writer.getProtocol());
        reader.setHost(writer.getHost());
        reader.setPort(writer.getPort());
        reader.setPath(writer.getPath());
        reader.setEncoding(writer.getEncoding());
        reader.setRootTag(writer.getRootTag());
        reader.setTagWidth(writer.getTagWidth());
        reader.setDelimiterAsString(writer.getDelimiterAsString());
        reader.setTagDelimiterAsString(writer.getTagDelimiterAsString());
        reader.setTextQualifierAsString(writer.getTextQualifierAsString());
        reader.setLineSeparator(writer.getLineSeparator());
        reader.setFields(readerFields(writer.getFields()));
        try
        {
            reader.setUrl(writer.getPath() == null ? null
                    : URLUtils.createURL(writer.getProtocol(), writer.getHost(), writer.getPort(), writer.getPath()));
        }
        catch (MalformedURLException e)
        {
            throw new IllegalArgumentException(e);
        }
        return reader;
    }

    /** The sheet read from the first cell written (A1 if unset): the header row if any, then the rows below. */
    private static DataSourceReaderConfiguration spreadsheetReader(SpreadsheetDataSourceWriterConfiguration writer)
    {
        SpreadsheetDataSourceReaderConfiguration reader = new SpreadsheetDataSourceReaderConfiguration();
        reader.setProtocol(writer.getProtocol());
        reader.setHost(writer.getHost());
        reader.setPort(writer.getPort());
        reader.setPath(writer.getPath());
        CellReference start = new CellReference(writer.getWriteDataFrom() == null ? "A1" : writer.getWriteDataFrom());
        reader.setDataSelectionMode(DataSelectionMode.SHEET_DATA);
        reader.setSelectedSheet(writer.getSelectedSheetName());
        reader.setColumnHeaderRowChecked(writer.getFirstRowColumnHeader());
        reader.setColumnHeaderRow(start.getRow() + 1);
        reader.setDataOffset(writer.getFirstRowColumnHeader() ? 1 : start.getRow() + 1);
        reader.setMaxRows(Integer.MAX_VALUE);
        List<Field> fields = new ArrayList<>();
        for (Field field : writer.getFields())
        {
            SpreadsheetField column = new SpreadsheetField();
            column.setName(field.getName());
            column.setType(field.getType());
            column.setFieldIndex(start.getCol() + fields.size());
            fields.add(column);
        }
        reader.setFields(fields);
        try
        {
            reader.setUrl(URLUtils.createURL(writer.getProtocol(), writer.getHost(), writer.getPort(), writer.getPath()));
        }
        catch (MalformedURLException e)
        {
            throw new IllegalArgumentException(e);
        }
        return reader;
    }

    /** A reader finds a child by the tag the writer gave it (its output name) and outputs it under its name. */
    private static List<Field> readerFields(List<? extends Field> fields)
    {
        List<Field> readerFields = new ArrayList<>();
        for (Field field : fields)
        {
            FieldType type = ((HierarchicalField) field).getFieldType();
            if (type instanceof SchemaFieldType || type instanceof ListFieldType)
            {
                String tag = ((TagField) field).getOutputName();
                TagField child = new TagField(tag, field.getName(), null);
                child.setFieldType(readerType(type, tag));
                readerFields.add(child);
            }
            else
            {
                readerFields.add(field);
            }
        }
        return readerFields;
    }

    private static FieldType readerType(FieldType type, String tag)
    {
        if (type instanceof ListFieldType)
        {
            return new ListFieldType(tag, readerType(((ListFieldType) type).getFieldType(), tag));
        }
        if (type instanceof SchemaFieldType)
        {
            List<HierarchicalField> children = new ArrayList<>();
            for (Field child : readerFields(((SchemaFieldType) type).getHierarchicalFields()))
            {
                children.add((HierarchicalField) child);
            }
            return new SchemaFieldType(tag, children);
        }
        return type;
    }
}
