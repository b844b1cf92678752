/*
 * Kinds of complex field that the writer and readers branch on.
 */
package com.pb.spectrum.edi.variableformat.metadata;

public enum ComplexFieldType {
	LIST_TYPE,SCHEMA_TYPE,LIST_OF_SCHEMA_TYPE;
}
