// Stand-in for the host's description of a text stream's layout (delimited, fixed width, ...).
package com.pb.spectrum.iosdk.datasource.stream;

import com.pb.spectrum.iosdk.datasource.Field;

import java.util.List;

public interface StreamSchema
{
    String getSchemaType();

    List<Field> getFields();
}
