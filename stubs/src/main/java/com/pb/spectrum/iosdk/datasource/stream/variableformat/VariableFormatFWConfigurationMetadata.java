// Stand-in for the host's description of a fixed-width tagged file whose schema is to be detected: records
// of a fixed length, or (record length 0) lines.
package com.pb.spectrum.iosdk.datasource.stream.variableformat;

public class VariableFormatFWConfigurationMetadata extends VariableFormatConfigurationMetadata
{
    private int recordLength;
    private int startPosition = 1;
    private String lineSeparator;

    public int getRecordLength()
    {
        return recordLength;
    }

    public void setRecordLength(int recordLength)
    {
        this.recordLength = recordLength;
    }

    /** The 1-based position of the tag in the record. */
    public int getStartPosition()
    {
        return startPosition;
    }

    public void setStartPosition(int startPosition)
    {
        this.startPosition = startPosition;
    }

    /** The line separator in hexadecimal, for lines. */
    public String getLineSeparator()
    {
        return lineSeparator;
    }

    public void setLineSeparator(String lineSeparator)
    {
        this.lineSeparator = lineSeparator;
    }
}
