/*
 * Jackson mix-in that names the JSON type TransposeConfiguration and marks each private field,
 * including fields, for JSON reading and writing.
 */
package com.pb.spectrum.edi.common.transpose;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.pb.spectrum.iosdk.datasource.Field;

import java.util.List;

@JsonTypeName("TransposeConfiguration")
public abstract class TransposeConfigurationMixin {

	@JsonProperty
	private String columnHeader;
	
	@JsonProperty
	private String columnValue;
	
	@JsonProperty
	private String columnType;
	
	@JsonProperty
    private List<Field> transposeFieldList;
	
	@JsonProperty
	private List<Field> fields;

}
