package com.pb.spectrum.edi.common;

import com.pb.spectrum.iosdk.datasource.hierarchicalfield.HierarchicalField;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * CSVField node in the configuration file
 */
@XmlRootElement
@XmlType(name = "CSVField")
public class CSVField extends HierarchicalField {

}
