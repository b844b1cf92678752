// Stand-in for the host's layout of a tagged file: the root tag that starts each record, the width of the
// tags (0: tags end at a delimiter) and the fields (children of the root as schema or list fields).
package com.pb.spectrum.iosdk.datasource.stream.variableformat;

import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.StreamSchema;

import java.util.List;

public interface VariableFormatSchema extends StreamSchema
{
    @Override
    List<Field> getFields();

    void setFields(List<Field> fields);

    String getRootTag();

    int getTagWidth();
}
