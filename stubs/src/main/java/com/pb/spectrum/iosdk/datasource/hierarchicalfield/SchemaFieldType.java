// Stand-in for the host's schema field type: a nested record of hierarchical fields.
package com.pb.spectrum.iosdk.datasource.hierarchicalfield;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;

public class SchemaFieldType extends FieldType
{
    private static final long serialVersionUID = 1L;

    private List<HierarchicalField> hierarchicalFields = new ArrayList<>();

    public SchemaFieldType()
    {
    }

    public SchemaFieldType(String name, List<HierarchicalField> hierarchicalFields)
    {
        super(name);
        this.hierarchicalFields = hierarchicalFields;
    }

    @XmlElementRef
    public List<HierarchicalField> getHierarchicalFields()
    {
        return hierarchicalFields;
    }

    public void setHierarchicalFields(List<HierarchicalField> hierarchicalFields)
    {
        this.hierarchicalFields = hierarchicalFields;
    }
}
