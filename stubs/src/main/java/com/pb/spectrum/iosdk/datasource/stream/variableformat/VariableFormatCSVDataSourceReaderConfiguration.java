// Stand-in for the host's configuration of a reader of a delimited tagged file: the tag ends at the tag
// delimiter (the delimiter when none), the values are delimited, optionally qualified, one record a line.
package com.pb.spectrum.iosdk.datasource.stream.variableformat;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class VariableFormatCSVDataSourceReaderConfiguration extends VariableFormatDataSourceReaderConfiguration
{
    private String delimiter = ",";
    private String tagDelimiter;
    private String textQualifier;
    private String lineSeparator;

    public VariableFormatCSVDataSourceReaderConfiguration()
    {
    }

    public VariableFormatCSVDataSourceReaderConfiguration(VariableFormatCSVConfigurationMetadata metadata)
    {
        super(metadata);
        delimiter = metadata.getDelimiter();
        tagDelimiter = metadata.getTagDelimiter();
        textQualifier = metadata.getTextQualifier();
        setLineSeparatorAsHex(metadata.getLineSeparator());
    }

    @Override
    public String getSchemaType()
    {
        return "VariableFormatCSV";
    }

    @XmlTransient
    public char getDelimiter()
    {
        return delimiter == null || delimiter.isEmpty() ? Character.MIN_VALUE : delimiter.charAt(0);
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

    /** The tag delimiter, or Character.MIN_VALUE when the tag ends at the delimiter. */
    @XmlTransient
    public char getTagDelimiter()
    {
        return tagDelimiter == null || tagDelimiter.isEmpty() ? Character.MIN_VALUE : tagDelimiter.charAt(0);
    }

    @XmlElement(name = "tagDelimiter")
    public String getTagDelimiterAsString()
    {
        return tagDelimiter;
    }

    public void setTagDelimiterAsString(String tagDelimiter)
    {
        this.tagDelimiter = tagDelimiter;
    }

    /** The text qualifier, or Character.MIN_VALUE for none. */
    @XmlTransient
    public char getTextQualifier()
    {
        return textQualifier == null || textQualifier.isEmpty() ? Character.MIN_VALUE : textQualifier.charAt(0);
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
        this.lineSeparator = fromHex(lineSeparator);
    }
}
