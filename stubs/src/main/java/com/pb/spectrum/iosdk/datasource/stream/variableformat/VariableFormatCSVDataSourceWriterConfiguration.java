// Stand-in for the host's configuration of a writer of a delimited tagged file: each line is the tag, the
// tag delimiter (the delimiter when none) and the delimited values; a tag prefix is left off the tags.
package com.pb.spectrum.iosdk.datasource.stream.variableformat;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class VariableFormatCSVDataSourceWriterConfiguration extends VariableFormatDataSourceWriterConfiguration
{
    private String delimiter = ",";
    private String tagDelimiter;
    private String textQualifier;
    private String tagPrefix;
    private String lineSeparator;

    @Override
    public String getSchemaType()
    {
        return "VariableFormatCSV";
    }

    @XmlElement(name = "delimiter")
    public String getDelimiterAsString()
    {
        return delimiter;
    }

    public void setDelimiterAsString(String delimiter)
    {
        this.delimiter = delimiter;
    }

    /** The tag delimiter, or null when the tag ends at the delimiter. */
    @XmlElement(name = "tagDelimiter")
    public String getTagDelimiterAsString()
    {
        return tagDelimiter == null || tagDelimiter.isEmpty() ? null : tagDelimiter;
    }

    public void setTagDelimiterAsString(String tagDelimiter)
    {
        this.tagDelimiter = tagDelimiter;
    }

    @XmlElement(name = "textQualifier")
    public String getTextQualifierAsString()
    {
        return textQualifier;
    }

    public void setTextQualifierAsString(String textQualifier)
    {
        this.textQualifier = textQualifier;
    }

    public String getTagPrefix()
    {
        return tagPrefix;
    }

    public void setTagPrefix(String tagPrefix)
    {
        this.tagPrefix = tagPrefix;
    }

    public String getLineSeparator()
    {
        return lineSeparator;
    }

    public void setLineSeparator(String lineSeparator)
    {
        this.lineSeparator = lineSeparator;
    }

    /** Sets the line separator from its hexadecimal form (0A, 0D0A). */
    public void setLineSeparatorAsHex(String lineSeparator)
    {
        this.lineSeparator = VariableFormatDataSourceReaderConfiguration.fromHex(lineSeparator);
    }
}
