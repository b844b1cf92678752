// Stand-in for the host's factory of field types: deep copies.
package com.pb.spectrum.iosdk.datasource.hierarchicalfield;

import java.util.ArrayList;

public final class FieldTypeFactory
{
    private FieldTypeFactory()
    {
    }

    /** A copy of the type and of the types it holds; the fields of a schema are shared. */
    public static FieldType copy(FieldType fieldType)
    {
        if (fieldType instanceof ListFieldType)
        {
            return new ListFieldType(fieldType.getName(), copy(((ListFieldType) fieldType).getFieldType()));
        }
        if (fieldType instanceof SchemaFieldType)
        {
            return new SchemaFieldType(fieldType.getName(),
                    new ArrayList<>(((SchemaFieldType) fieldType).getHierarchicalFields()));
        }
        return fieldType == null ? null : new SimpleFieldType(fieldType.getName());
    }
}
