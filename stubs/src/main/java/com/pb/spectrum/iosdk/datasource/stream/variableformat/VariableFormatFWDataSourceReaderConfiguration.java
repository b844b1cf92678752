// Stand-in for the host's configuration of a reader of a fixed-width tagged file: records of a fixed
// length (in characters), the tag at a 1-based start position, the fields (TagFWField) at theirs.
package com.pb.spectrum.iosdk.datasource.stream.variableformat;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class VariableFormatFWDataSourceReaderConfiguration extends VariableFormatDataSourceReaderConfiguration
{
    private int recordLength;
    private int startPosition = 1;

    public VariableFormatFWDataSourceReaderConfiguration()
    {
    }

    public VariableFormatFWDataSourceReaderConfiguration(VariableFormatFWConfigurationMetadata metadata)
    {
        super(metadata);
        recordLength = metadata.getRecordLength();
        startPosition = metadata.getStartPosition();
    }

    @Override
    public String getSchemaType()
    {
        return "VariableFormatFW";
    }

    public int getRecordLength()
    {
        return recordLength;
    }

    public void setRecordLength(int recordLength)
    {
        this.recordLength = recordLength;
    }

    public int getStartPosition()
    {
        return startPosition;
    }

    public void setStartPosition(int startPosition)
    {
        this.startPosition = startPosition;
    }
}
