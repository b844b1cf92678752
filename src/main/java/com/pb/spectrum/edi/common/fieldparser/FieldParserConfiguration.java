package com.pb.spectrum.edi.common.fieldparser;

/**
 * Marker class to deal with the two kinds of section tags (a common section tag
 * and the schema specific ones).
 * 
 */
@SuppressWarnings																		
({ "CS", "REC" })																	
public class FieldParserConfiguration {

}
