/*
 * Writes each incoming record as lines of tagged variable-format text. init() must run before
 * write(): it creates the scanner and builds a map of per-node metadata keyed by tree path, where
 * "/" is the root and each nested field adds "name/". write() then walks the record recursively.
 * writeData handles a node by emitting one line of its simple fields and then descending into its
 * complex fields, and writeList emits list elements. Every line is the node's formatted tag
 * followed by its formatted values, and it goes out through the scanner to the inherited writer.
 */
package com.pb.spectrum.edi.variableformat.impl;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.edi.variableformat.metadata.ComplexFieldType;
import com.pb.spectrum.edi.variableformat.metadata.VariableFormatComplexFieldMetaData;
import com.pb.spectrum.edi.variableformat.metadata.VariableFormatDataSourceMetaData;
import com.pb.spectrum.edi.variableformat.metadata.VariableFormatDataSourceWriterMetadata;
import com.pb.spectrum.edi.variableformat.metadata.VariableFormatWriterMetadataBuilder;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.ParserFormatterScannerFactory;
import com.pb.spectrum.iosdk.datasource.stream.StreamConfigurationException;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceWriterImpl;
import com.pb.spectrum.iosdk.datasource.stream.scanner.Scanner;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatDataSourceWriterConfiguration;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VariableFormatDataSourceWriterImpl extends StreamDataSourceWriterImpl {
	
	
	/**
	 * Used both as the root key of the metadata map and as the joiner for child paths, e.g. "/" +
	 * "Order" + "/" gives "/Order/".
	 */
	private final static String PATH_SEPERATOR = "/";
	/** The scanner */
	private Scanner scanner;

	/** The formatter Scanner Factory. */
	private ParserFormatterScannerFactory formatterScannerFactory;

	/** data source meta data for variable format. */
	private Map< String, VariableFormatDataSourceMetaData>dataSourceMetadataMap;
	
	/**
	 * Stays null unless init() finds that the root node has no simple fields; write() emits a
	 * separate root line only when it is non-null.
	 */
	private String rootTagString = null;
	
	/** Instantiates a new variable format data source writer impl.
	 *
	 * @param configuration the configuration
	 * @param systemOptions the system options
	 * @param formatterScannerFactory the formatter scanner factory
	 */
	public VariableFormatDataSourceWriterImpl(VariableFormatDataSourceWriterConfiguration configuration,
			Map<String, Serializable> systemOptions, ParserFormatterScannerFactory formatterScannerFactory) {
		
		super(configuration,systemOptions);
		this.formatterScannerFactory = formatterScannerFactory;
	}
		
	
	/* (non-Javadoc)
	 * @see com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceWriterImpl#init()
	 */
	public void init() throws DataSourceException {
		
		try {
			super.init();
			VariableFormatDataSourceWriterConfiguration configuration = (VariableFormatDataSourceWriterConfiguration)getConfiguration();		
			VariableFormatWriterMetadataBuilder writerMetadataBuilder = new VariableFormatWriterMetadataBuilder(configuration, 
					formatterScannerFactory, getSystemOptions());			
			// The scanner is shared by every line this writer emits.
			scanner = formatterScannerFactory.createScanner(configuration, null);
			// The metadata map is built once here and reused for every record passed to write().
			dataSourceMetadataMap = writerMetadataBuilder.buildMetaData();
			VariableFormatDataSourceWriterMetadata dataSourceWriterMetadata = (VariableFormatDataSourceWriterMetadata)dataSourceMetadataMap.get(PATH_SEPERATOR);
			
			if(dataSourceWriterMetadata.getSimpleFieldList().size() == 0){
				// With tag width 0 the configured root tag is used as given; otherwise the root's
				// output name is used, which the builder has already padded or truncated to the
				// tag width.
				rootTagString = configuration.getTagWidth()== 0 ? configuration.getRootTag() : dataSourceWriterMetadata.getOutputName();				
			}			
			
		} catch (StreamConfigurationException e) {
			throw new DataSourceException(e);
		}	

	}
	
	/* (non-Javadoc)
	 * @see com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceWriterImpl#write(com.g1.dcg.stage.DataMap)
	 */
	public void write(DataMap dataMap) throws DataSourceException {			
		String path = PATH_SEPERATOR;
						
		// The root tag line is written at the start of every record, before that record's data.
		if(rootTagString != null){
			try {
				scanner.write(getWriter(), rootTagString);
			} catch (IOException e) {
				throw new DataSourceException(e);
			}		
		}
														
		// Traversal always starts at the root path "/".
		writeData(dataMap, path);	
		
	}


	/**
	 * Write data.
	 *
	 * @param dataMap the data map
	 * @param path a string that represents a tree traversal
	 * @throws DataSourceException the data source exception
	 */
	private void writeData(DataMap dataMap, String path) throws DataSourceException {
		
		
		// Every path reached during the walk is expected to have an entry in the metadata map
		// built by init().
		VariableFormatDataSourceWriterMetadata dataSourceWriterMetadata = 
				(VariableFormatDataSourceWriterMetadata)dataSourceMetadataMap.get(path);
		
		//write the simple fields
		try {
			// Values are collected in the order of the simple field list, one per field, so the
			// list is empty only when the node has no simple fields.
			List<Object>values = getDataArray(dataMap, dataSourceWriterMetadata.getSimpleFieldList());

			// A node without simple fields writes no line of its own; only its children produce
			// output.
			if(values.size() > 0){

				String strValue = dataSourceWriterMetadata.getFormatter().format(values);
				// A line is the formatted tag with the formatted values appended directly after
				// it.
				scanner.write(getWriter(), dataSourceWriterMetadata.getOutputName() + strValue);		

			}
		} catch (IOException e) {
			throw new DataSourceException(e);
		}
		
		// Complex fields are handled after the node's own line, so child lines always follow their
		// parent's line.
		List<VariableFormatComplexFieldMetaData>complexFieldList = dataSourceWriterMetadata.getComplexFieldList();
		//Write complex fields
		
		for(VariableFormatComplexFieldMetaData complexFieldMetaData : complexFieldList){
			
			String fieldName = complexFieldMetaData.getFieldName();
			Object value = dataMap.get(fieldName);
			
			// Absent values are skipped. A schema child recurses with the path extended by its
			// field name, and a list is passed on with the current path because writeList appends
			// the field name itself. Values of any other complex type are not written.
			if(value != null){if(complexFieldMetaData.getComplexFieldType() == ComplexFieldType.SCHEMA_TYPE){
					DataMap childDataMap = (DataMap)value;
					writeData(childDataMap, path+fieldName+PATH_SEPERATOR);
				}else if(complexFieldMetaData.getComplexFieldType() == ComplexFieldType.LIST_TYPE){
					List<Object> childDataList = (List<Object>)value;                                                                                                                                             
					writeList(childDataList, path, complexFieldMetaData);
				}
			}
			
			
		}
	}

	/**
	 * Write list.
	 *
	 * @param dataList the data list
	 * @param path the path
	 * @param complexFieldMetaData the complex field meta data
	 * @throws DataSourceException the data source exception
	 */
	private void writeList(List dataList, String path, VariableFormatComplexFieldMetaData complexFieldMetaData) throws DataSourceException {
		String fieldName = complexFieldMetaData.getFieldName();
		int dataListSize = dataList.size();

		//Nothing to write for an empty list
		if(dataListSize == 0){
			// Returns before the metadata lookup, so an empty list produces no output at all.
			return;
		}
		
				
		// For example, path "/Order/" with field "Items" gives "/Order/Items/".
		String newPath = path+fieldName+PATH_SEPERATOR;

		VariableFormatDataSourceWriterMetadata dataSourceWriterMetadata = (VariableFormatDataSourceWriterMetadata)dataSourceMetadataMap.get(newPath);
		
		//List of simple types
		if(dataSourceWriterMetadata.getSimpleFieldList().size() > 0){
			for(int y=0; y<dataListSize; y++){
				try {
					List<Object> values = new ArrayList<Object>();
					values.add(dataList.get(y));

					String strValue = dataSourceWriterMetadata.getFormatter().format(values);
					scanner.write(getWriter(), dataSourceWriterMetadata.getOutputName() + strValue);

				} catch (IOException e) {
					throw new DataSourceException(e);
				}
			}			
		}		
		//List of Complex types
		else if(dataSourceWriterMetadata.getComplexFieldList().size() > 0){
			// Only the first complex field of the list node is consulted; it describes the element
			// type that every element shares.
			VariableFormatComplexFieldMetaData tempComplexFieldMetaData = dataSourceWriterMetadata.getComplexFieldList().get(0);
			if(tempComplexFieldMetaData.getComplexFieldType() == ComplexFieldType.SCHEMA_TYPE){

				for(int y=0; y<dataListSize; y++){
					DataMap childDataMap = (DataMap)dataList.get(y);
					// The element's field name is appended as well, e.g. "/Order/Items/" + "Item"
					// + "/" gives "/Order/Items/Item/".
					writeData(childDataMap, newPath+tempComplexFieldMetaData.getFieldName()+PATH_SEPERATOR);
				}				
			}else if(tempComplexFieldMetaData.getComplexFieldType() == ComplexFieldType.LIST_TYPE){
				for(int y=0; y<dataListSize; y++){                                                                                                            
					List childDataList = (List)dataList.get(y);
					// Nested lists pass newPath unchanged because the recursive call appends the
					// element field name itself.
					writeList(childDataList, newPath, tempComplexFieldMetaData);
				}
			}
		}
	}

	/**
	 * Gets the data array.
	 *
	 * @param data the data
	 * @param fields the fields
	 * @return the data array
	 */
	private List<Object> getDataArray(DataMap data, List<Field> fields) {
		// Values are looked up by field name, so their order matches the field list that the
		// node's formatter was built with.
		List<Object>values = new ArrayList<Object>();
		for(int x=0; x < fields.size(); ++x) {
			values.add(data.get(fields.get(x).getName()));
		}
		return values;
	}
}
