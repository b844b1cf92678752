// Stand-in for the host's description of a delimited tagged file whose schema is to be detected.
package com.pb.spectrum.iosdk.datasource.stream.variableformat;

public class VariableFormatCSVConfigurationMetadata extends VariableFormatConfigurationMetadata
{
    private String delimiter = ",";
    private String tagDelimiter;
    private String textQualifier;
    private String lineSeparator;

    public String getDelimiter()
    {
        return delimiter;
    }

    public void setDelimiter(String delimiter)
    {
        this.delimiter = delimiter;
    }

    public String getTagDelimiter()
    {
        return tagDelimiter;
    }

    public void setTagDelimiter(String tagDelimiter)
    {
        this.tagDelimiter = tagDelimiter;
    }

    public String getTextQualifier()
    {
        return textQualifier;
    }

    public void setTextQualifier(String textQualifier)
    {
        this.textQualifier = textQualifier;
    }

    /** The line separator in hexadecimal (0A, 0D0A); none: a line feed, with or without a carriage return. */
    public String getLineSeparator()
    {
        return lineSeparator;
    }

    public void setLineSeparator(String lineSeparator)
    {
        this.lineSeparator = lineSeparator;
    }
}
