// Stand-in for the host's field of a fixed-width tagged file: a tag field at a 1-based start position
// of the record, of a length in characters.
package com.pb.spectrum.iosdk.datasource.stream.variableformat;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class TagFWField extends TagField
{
    private static final long serialVersionUID = 1L;

    private int startPosition;
    private int length;

    public TagFWField()
    {
    }

    public TagFWField(String name, String outputName, String path, int startPosition, int length)
    {
        super(name, outputName, path);
        this.startPosition = startPosition;
        this.length = length;
    }

    public int getStartPosition()
    {
        return startPosition;
    }

    public void setStartPosition(int startPosition)
    {
        this.startPosition = startPosition;
    }

    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }
}
