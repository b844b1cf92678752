package com.pb.spectrum.edi.stages.fieldselector;

import com.g1.dcg.stage.metadata.Field;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The concrete subclass of a Field containing only the attributes of a Field.
 * It is registered with the JAXBContext so the field selector settings can be marshalled and unmarshalled.
 * 
 */
@XmlRootElement
@XmlType(name = "ExtendedHierarchicalField")
public class ExtendedHierarchicalField extends Field
{
}
