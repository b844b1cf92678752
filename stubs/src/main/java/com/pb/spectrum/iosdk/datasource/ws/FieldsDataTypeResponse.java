// Stand-in for the host's web-service answer of a data-type detection: the detected type name of each field.
package com.pb.spectrum.iosdk.datasource.ws;

import java.util.List;

public class FieldsDataTypeResponse
{
    private List<String> fieldsType;

    public List<String> getFieldsType()
    {
        return fieldsType;
    }

    public void setFieldsType(List<String> fieldsType)
    {
        this.fieldsType = fieldsType;
    }
}
