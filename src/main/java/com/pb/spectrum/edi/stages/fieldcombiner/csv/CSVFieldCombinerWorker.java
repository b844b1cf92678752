/*
 * Joins the values of the configured fields of a record into one formatted text value and stores
 * it back into the same record under the configured output column. The constructor copies the
 * field names from the configuration in their order and builds one formatter from the supplied
 * factory. Each combineFields call gathers the values, formats them with that formatter and writes
 * the string into the record. List-valued fields are spread into the value sequence, and close
 * does nothing.
 */
package com.pb.spectrum.edi.stages.fieldcombiner.csv;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.edi.common.fieldcombiner.CSVFieldCombinerConfiguration;
import com.pb.spectrum.edi.stages.fieldcombiner.FieldCombinerException;
import com.pb.spectrum.edi.stages.fieldcombiner.FieldCombinerWorker;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.iosdk.datasource.stream.CSVParserFormatterScannerFactory;
import com.pb.spectrum.iosdk.datasource.stream.ParserFormatterScannerFactory;
import com.pb.spectrum.iosdk.datasource.stream.StreamConfigurationException;
import com.pb.spectrum.iosdk.datasource.stream.formatter.Formatter;
import com.pb.spectrum.iosdk.datasource.stream.formatter.RecordFormatException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CSVFieldCombinerWorker implements FieldCombinerWorker {

	/**
	 * Field names in configuration order; this order fixes the order of values handed to the
	 * formatter.
	 */
	private List<String> fieldNames; 
	private String outputColumnName; 
	private CSVFieldCombinerConfiguration csvFieldCombinerConfiguration;
	private ParserFormatterScannerFactory parserFormatterScannerFactory;
	private Formatter formatter;
	private final Map<String, Serializable>  dataSourceOptions;

	public CSVFieldCombinerWorker(CSVFieldCombinerConfiguration configuration, Map<String, Serializable> dataSourceOptions,
			CSVParserFormatterScannerFactory parserFormatterScannerFactory) throws FieldCombinerException {
		this.csvFieldCombinerConfiguration = configuration;
		this.parserFormatterScannerFactory = parserFormatterScannerFactory;
		this.dataSourceOptions = dataSourceOptions;
		fieldNames = new ArrayList<String>();
		for(Field f:csvFieldCombinerConfiguration.getFields()){
			fieldNames.add(f.getName());
		}
		outputColumnName = csvFieldCombinerConfiguration.getOutputColumnName();
		try {
			// The formatter is built once per worker, so a bad configuration fails here as a
			// FieldCombinerException rather than on each record.
			formatter = parserFormatterScannerFactory.createFormatter(csvFieldCombinerConfiguration,dataSourceOptions);
		} catch (StreamConfigurationException e) {
			throw new FieldCombinerException(e);
		}
	}

	@Override
	public void combineFields(DataMap dataMap) throws FieldCombinerException, RecordParseException {
		List<Object> values = getDataArray(dataMap, fieldNames);
		String strValue;
		try {
			strValue = formatter.format(values);
		} catch (RecordFormatException e) {
			// A formatting failure is reported with the gathered values as text.
			throw new RecordParseException("Exception in formatting the data",values.toString());
		}
		// Any value already stored under the output column is replaced.
		dataMap.put(outputColumnName, strValue );
	}
	/**
	 * Example: fields [a, b] with a = [1, 2] and b = "x" give [1, 2, "x"]; a field the record
	 * lacks adds whatever data.get returns for it.
	 */
	private List<Object> getDataArray(DataMap data, List fields) {
		List<Object> values = new ArrayList<>();
		for(Object field:fields){
			if(data.get(field) instanceof List) {
				values.addAll((List)data.get(field));
			} else {
				values.add(data.get(field));
			}
		}
		return values;
	}

	@Override
	public void close() throws FieldCombinerException {

	}
}
