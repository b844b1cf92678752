// Stand-in for the host's configuration of a reader of a line-sequential tagged file: fixed-width fields,
// one record a line.
package com.pb.spectrum.iosdk.datasource.stream.variableformat;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class VariableFormatLSDataSourceReaderConfiguration extends VariableFormatFWDataSourceReaderConfiguration
{
    private String lineSeparator;

    public VariableFormatLSDataSourceReaderConfiguration()
    {
    }

    public VariableFormatLSDataSourceReaderConfiguration(VariableFormatFWConfigurationMetadata metadata)
    {
        super(metadata);
        setLineSeparatorAsHex(metadata.getLineSeparator());
    }

    @Override
    public String getSchemaType()
    {
        return "VariableFormatLS";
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
