// Stand-in for the host's simple field type: a value of one Spectrum type (string, integer, date, ...).
package com.pb.spectrum.iosdk.datasource.hierarchicalfield;

public class SimpleFieldType extends FieldType
{
    private static final long serialVersionUID = 1L;

    public SimpleFieldType()
    {
    }

    public SimpleFieldType(String name)
    {
        super(name);
    }
}
