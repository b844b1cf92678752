/*
 * Holds the field selector configuration for the stage and converts it to and from XML. initialize
 * parses XML through FieldSelectorSettingsBuilder and reports any failure as a validation error
 * instead of throwing. asXML first rewrites the configuration's field tree into
 * ExtendedHierarchicalField objects, recursing through list and schema types, and then marshals it
 * with JAXB. Equality and hashing depend on the configuration alone.
 */
package com.pb.spectrum.edi.stages.fieldselector;

import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;
import com.g1.dcg.stage.metadata.Field;
import com.g1.dcg.stage.metadata.FieldType;
import com.g1.dcg.stage.metadata.ListFieldType;
import com.g1.dcg.stage.metadata.SchemaFieldType;

import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.JAXB;

/**
 * Stage settings for the field selector.
 * 
 */
public class FieldSelectorSettings implements Settings
{
    /**
     * The field selector configuration.
     */
    private FieldSelectorConfiguration configuration;
    
    /**
     * Retrieve the configuration.
     * 
     * @return The configuration object.
     */
    public FieldSelectorConfiguration getConfiguration()
    {
        return configuration;
    }

    /**
     * Set the configuration.
     * 
     * @param configuration The configuration object.
     */
    public void setConfiguration(FieldSelectorConfiguration configuration)
    {
        this.configuration = configuration;
    }

    @Override
    public ValidationResults initialize(String xml)
    {
        ValidationResults results = new ValidationResults();
        
        try
        {   
            FieldSelectorSettingsBuilder settingsBuilder = new FieldSelectorSettingsBuilder(xml);
            // If building throws, this assignment never happens, so the previous configuration
            // stays in place and only the error message is returned.
            configuration = settingsBuilder.build();
        }
        catch (Exception e)
        {
        	results.addError(e.getMessage());
        }

        return results;
    }

    @Override
    public String asXML() throws StageException
    {
    	Writer writer = new StringWriter();
    	if(this.configuration!=null && this.configuration.getFields()!=null) {
    		// Replacing the fields here changes the stored configuration, so after asXML returns,
    		// the settings hold the converted tree.
    		List<Field> hierarchicalFieldsList = convertServerSideExtendedFieldObject(configuration.getFields());
    		this.configuration.setFields(hierarchicalFieldsList);
        }
        JAXB.marshal(this.configuration, writer);
        return writer.toString();
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (this == o) 
        {
            return true;
        }

        if (!(o instanceof FieldSelectorSettings)) 
        {
            return false;
        }

        FieldSelectorSettings that = (FieldSelectorSettings) o;

        return Objects.equals(getConfiguration(), that.getConfiguration());
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getConfiguration());
    }
    
    private List<Field> convertServerSideExtendedFieldObject(List<Field> fields) {
    	// Only the first element is checked. A list that starts with an ExtendedHierarchicalField
    	// is returned unchanged, so a tree converted by an earlier asXML call is not copied again.
    	if(fields != null && fields.size()>0 && fields.get(0) instanceof ExtendedHierarchicalField) {
    		return fields;
    	}
    	List<Field> extendedObjects = new ArrayList<Field>();
    	for(Field field: fields) {
    		// Each copy carries only the name, the required flag and the type; any other attribute
    		// of the original Field is not transferred.
    		ExtendedHierarchicalField hierarchicalField = new ExtendedHierarchicalField();
    		hierarchicalField.setName(field.getName());
    		hierarchicalField.setRequired(field.getRequired());
    		if(field.getType() != null) {
    			FieldType fieldType = convertFieldType(field.getType());
    			hierarchicalField.setType(fieldType);
    		}
    		extendedObjects.add(hierarchicalField);
    	}
		return extendedObjects;
    }

	/**
	 * Returns the same FieldType instance it receives, after converting in place the element type
	 * of a list or the field list of a schema; other types pass through untouched. For example, a
	 * list of schemas has its schema's child fields rebuilt as ExtendedHierarchicalField objects.
	 */
	private FieldType convertFieldType(FieldType fieldType) {
		//Of primitive type do nothing
		if(fieldType instanceof ListFieldType) {
			ListFieldType listFieldType = (ListFieldType)fieldType;
			if(listFieldType.getFieldType() != null) {
				FieldType innerFieldType = convertFieldType(listFieldType.getFieldType());
				listFieldType.setFieldType(innerFieldType);
			}
		}else if(fieldType instanceof SchemaFieldType){
			SchemaFieldType schemaField = (SchemaFieldType)fieldType;
			if(schemaField!=null && schemaField.getFields()!=null) {
				List<Field> schemaFieldList = convertServerSideExtendedFieldObject(schemaField.getFields());
				schemaField.setFields((ArrayList<Field>)schemaFieldList);
			}
		}
		return fieldType;
	}
}
