package com.pb.spectrum.edi.variableformat.metadata;

import com.pb.spectrum.edi.variableformat.AbstractVariableFormatReaderMetadataBuilder;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.ParserFormatterScannerFactory;
import com.pb.spectrum.iosdk.datasource.stream.StreamConfigurationException;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatDataSourceReaderConfiguration;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The Class VariableFormatReaderMetadataBuilder.
 *
 */
public class VariableFormatReaderMetadataBuilder extends AbstractVariableFormatReaderMetadataBuilder{
	/** The system options. */
	private Map<String, Serializable> systemOptions;

	/** The parser factory. */
	private ParserFormatterScannerFactory parserFactory;

	/**
	 * Instantiates a new variable format metadata builder.
	 *
	 * @param configuration the configuration
	 * @param parserFactory the parser factory
	 * @param systemOptions the system options
	 */
	public VariableFormatReaderMetadataBuilder(VariableFormatDataSourceReaderConfiguration configuration, 
			ParserFormatterScannerFactory parserFactory, 
			Map<String, Serializable> systemOptions) {
		super(configuration);
		this.parserFactory = parserFactory;
		this.systemOptions = systemOptions;
	}

	/**
	 * populate casts the result of super.populate to VariableFormatDataSourceReaderMetadata, so
	 * this must return that type.
	 */
	public VariableFormatDataSourceMetaData createMetaDataItem(){
		return new VariableFormatDataSourceReaderMetadata();
	}

	/**
	 * Populate.
	 *
	 * @param fieldList the field list
	 * @param parentKey the parent key
	 * @param tagName the tag name
	 * @param outputName the output name
	 * @param complexFieldType the complex field type
	 * @return the variable format data source meta data
	 */
	protected VariableFormatDataSourceMetaData populate(List<? extends Field> fieldList, String parentKey, 
			String tagName, String outputName, ComplexFieldType complexFieldType) throws StreamConfigurationException{

		// Strips a leading "NumericTag_" before the tag is used, so "NumericTag_10" becomes "10".
		String currentTagName = tagName.startsWith("NumericTag_") ? tagName.substring("NumericTag_".length()) : tagName; 
		
		VariableFormatDataSourceReaderMetadata dataSourceReaderMetadata = (VariableFormatDataSourceReaderMetadata)super.populate(fieldList,parentKey,currentTagName,outputName,complexFieldType);


		// The shared configuration gets this record's fields before createParser, so the parser
		// covers only them. Keep this order; later populate calls overwrite the field list again.
		configuration.setFields(dataSourceReaderMetadata.getSimpleFieldList());	
		dataSourceReaderMetadata.setParser(parserFactory.createParser(configuration, systemOptions));
		// parentKey must not be null, since trim() is called on it.
		dataSourceReaderMetadata.setParentTag(parentKey.trim());
		dataSourceReaderMetadata.setComplexFieldType(complexFieldType);        
		return dataSourceReaderMetadata;
	}
}
