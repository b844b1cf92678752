/*
 * Builds the writer's per-node metadata on top of the abstract writer builder. For each node,
 * populate() lets the superclass fill the simple and complex field lists, then attaches a
 * formatter and turns the output name into the tag string that prefixes every line. The
 * configuration is shared across nodes and changed on each call, so a node's fields must be set on
 * it before its formatter is created. Tags are shaped by the tag width: with width 0, CSV
 * configurations append a delimiter; otherwise the tag is truncated or space-padded to the width.
 */
package com.pb.spectrum.edi.variableformat.metadata;

import com.pb.spectrum.edi.variableformat.AbstractVariableFormatWriterMetadataBuilder;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.ParserFormatterScannerFactory;
import com.pb.spectrum.iosdk.datasource.stream.StreamConfigurationException;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatCSVDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatDataSourceWriterConfiguration;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class VariableFormatWriterMetadataBuilder extends AbstractVariableFormatWriterMetadataBuilder{
	/** The system options. */
	private Map<String, Serializable> systemOptions;
	
	/** The formatter factory. */
	private ParserFormatterScannerFactory formatterScannerFactory;
	/**
	 * Instantiates a new variable format metadata builder.
	 *
	 * @param configuration the configuration
	 * @param formatterScannerFactory the formatter scanner factory
	 * @param systemOptions the system options
	 */
	
	public VariableFormatWriterMetadataBuilder(VariableFormatDataSourceWriterConfiguration configuration,
			ParserFormatterScannerFactory formatterScannerFactory, 
			Map<String, Serializable> systemOptions){
		// The superclass keeps the configuration that populate() and setFormattedTagValue() read
		// and update.
		super(configuration);	
		
		this.systemOptions = systemOptions;
		this.formatterScannerFactory = formatterScannerFactory;
	}
	
	/* (non-Javadoc)
	 * @see com.pb.spectrum.edi.variableformat.AbstractVariableFormatWriterMetadataBuilder#createMetaDataItem()
	 */
	public VariableFormatDataSourceMetaData createMetaDataItem(){
		// Returning the writer subtype is what lets populate() and the writer cast each metadata
		// item.
		return new VariableFormatDataSourceWriterMetadata();
	}
	
	protected VariableFormatDataSourceMetaData populate(List<? extends Field> fieldList,
			String path, String tagName) throws StreamConfigurationException{
		
		VariableFormatDataSourceWriterMetadata dataSourceWriterMetadata = (VariableFormatDataSourceWriterMetadata)super.populate(fieldList, path, tagName);
		
		// Each call overwrites the fields of the shared configuration, so the formatter created
		// next sees only this node's simple fields.
		configuration.setFields(dataSourceWriterMetadata.getSimpleFieldList());	
		dataSourceWriterMetadata.setFormatter(formatterScannerFactory.createFormatter(configuration, systemOptions));
		// The stored output name becomes the finished tag, which the writer prepends to every line
		// without further formatting.
		dataSourceWriterMetadata.setOutputName(setFormattedTagValue(dataSourceWriterMetadata.getOutputName()));
		
				
		return dataSourceWriterMetadata;
	}
	
	private String setFormattedTagValue(String tagName){	
		
		// The prefix is stripped only for CSV configurations whose tag prefix is exactly
		// "NumericTag_" and only when the tag starts with it, e.g. "NumericTag_10" becomes "10".
		if (configuration instanceof VariableFormatCSVDataSourceWriterConfiguration) {
			if ( (((VariableFormatCSVDataSourceWriterConfiguration) configuration).getTagPrefix() != null) 
					&& ((VariableFormatCSVDataSourceWriterConfiguration) configuration).getTagPrefix().equals("NumericTag_") && 
					tagName.startsWith("NumericTag_")) {
				tagName = tagName.replaceFirst("NumericTag_", "");
			}
		}
		
		String formattedTag = tagName;

		int tagWidth = configuration.getTagWidth();
		// With width 0 a CSV tag gets the tag delimiter appended, or the field delimiter when no
		// tag delimiter is set; a non-CSV tag is left as it is.
		if( tagWidth== 0){
			if(configuration instanceof VariableFormatCSVDataSourceWriterConfiguration){
				if(((VariableFormatCSVDataSourceWriterConfiguration)configuration).getTagDelimiterAsString() == null){
					formattedTag = tagName+((VariableFormatCSVDataSourceWriterConfiguration)configuration).getDelimiterAsString();
				}else{
					formattedTag = tagName+((VariableFormatCSVDataSourceWriterConfiguration)configuration).getTagDelimiterAsString();
				}
			}
		
		}else if(tagName.length() > tagWidth){
			// Long tags are cut to the width, e.g. width 3 turns "HEADER" into "HEA".
			formattedTag = tagName.substring(0, tagWidth);
		}else{
			// Short tags are left-justified and padded with spaces, e.g. width 5 turns "AB" into
			// "AB   ".
			formattedTag = String.format("%-" + tagWidth +"s", tagName);
		}
		
		return formattedTag;
	}

	
}
