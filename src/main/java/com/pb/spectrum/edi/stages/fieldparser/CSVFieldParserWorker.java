/*
 * Parses CSV text held in fields of a record and writes the parsed values back into that same
 * record as typed fields. The constructor builds one parser from the configuration and system
 * options, and caches the source column names, the list mode, the trimming rules and the target
 * fields. For each configured source column that is present, parseFields parses its text and
 * passes the values to populateList or populateMap. populateList stores all values as one list
 * under the first target field, and populateMap assigns values to target fields by position.
 * Trimming and type conversion apply only to String values.
 */
package com.pb.spectrum.edi.stages.fieldparser;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.edi.common.FieldTypeConverter;
import com.pb.spectrum.edi.common.fieldparser.CSVFieldParserConfiguration;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.iosdk.datasource.stream.ColumnTrimmer;
import com.pb.spectrum.iosdk.datasource.stream.ParserFormatterScannerFactory;
import com.pb.spectrum.iosdk.datasource.stream.StreamConfigurationException;
import com.pb.spectrum.iosdk.datasource.stream.parser.Parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CSVFieldParserWorker implements FieldParserWorker {

	private final CSVFieldParserConfiguration	configuration;
	private final Map<String, Serializable> systemOptions;
	private final ParserFormatterScannerFactory csvParserFormatterScannerFactory;
	private Parser									csvParser;
	private String[] 								csvColumnNames;
	private boolean 								isList;
	private ColumnTrimmer 							trimmer;
	private List<Field>								fields;
	private FieldTypeConverter						fieldTypeConverter;

	public CSVFieldParserWorker(CSVFieldParserConfiguration configuration,
                                Map<String, Serializable> systemOptions,
                                ParserFormatterScannerFactory parserFormatterScannerFactory,
                                FieldTypeConverter fieldTypeConverter) throws FieldParserException {
		this.configuration = configuration;
		this.systemOptions = systemOptions;
		this.csvParserFormatterScannerFactory = parserFormatterScannerFactory;
		this.fieldTypeConverter = fieldTypeConverter;
		try {
			// A StreamConfigurationException is rethrown as a FieldParserException that carries
			// only its message, so worker creation fails before any record is read.
			this.csvParser = csvParserFormatterScannerFactory.createParser(configuration, systemOptions);
		} catch (final StreamConfigurationException e) {
			throw new FieldParserException(e.getMessage());
		}
		this.csvColumnNames = configuration.getColumnNames();
		this.isList = configuration.isList();
		// The trim rule is looked up by field name for each value, so one ColumnTrimmer built from
		// the configured trim settings serves every record.
		this.trimmer = new ColumnTrimmer(configuration.getTrimFields());
		this.fields = configuration.getFields();
	}

	@Override
	public void parseFields(DataMap dataMap) throws FieldParserException,
			RecordParseException {
		// A missing column selection is raised as a FieldParserException, which FieldParser turns
		// into a StageException rather than a rejected record.
		if (csvColumnNames == null) {
			throw new FieldParserException("Please select csv field");
		}
		List<Serializable> csvList = null;
		for (String csvField : csvColumnNames) {
			String csv = (String) dataMap.get(csvField);
			// Source columns that are absent or null in the record are skipped without error.
			if (csv == null) {
				continue;
			}
			// Each source column is parsed on its own and written into the same target field
			// names, so when several source columns are present, the last one parsed sets any
			// shared field.
			csvList = this.csvParser.parse(csv);
			if (isList) {
				populateList(dataMap, fields, csvList);
			} else {
				populateMap(dataMap, fields, csvList);
			}

		}

	}

	@SuppressWarnings("unchecked")
	private void populateList(DataMap data, List<Field> fields, List values)
			throws RecordParseException {
		final int size = values.size();
		Field field = null;
		// With no target fields there is nowhere to store the values, so the record is left
		// unchanged.
		if (fields.isEmpty()) {
			return;
		}
		field = fields.get(0);

		List<Object> valueList = new ArrayList<Object>();
		// Example: values ["a ", null, 3] with first field "items" store a list of the trimmed and
		// converted "a", then null, then 3 under "items". Nulls and non-String values pass through
		// unconverted.
		for (int x = 0; x < size; ++x) {
			Object value = values.get(x);
			if (value != null && value instanceof String) {
				final String strValue = (String) value;
				value = trimmer.getTrimmer(field.getName()).trim(
						x < size ? strValue : "");
				valueList.add(fieldTypeConverter.convert(field.getType(),
						(Serializable) value));
			} else {
				valueList.add(value);
			}

		}
		data.put(field.getName(), valueList);
	}

	@SuppressWarnings("unchecked")
	private void populateMap(final DataMap data, final List<Field> fields,
			final List values) throws RecordParseException {
		final int size = values.size();
		// Strict enforcement only rejects rows with fewer values than fields, and the values
		// joined with commas travel with the exception. Example: with 2 values and 3 fields,
		// strict mode rejects the row, while non-strict mode sets the first two fields and leaves
		// the third as it was.
		if (size < fields.size()
				&& configuration.isStrictlyEnforceColumnCount()) {
			throw new RecordParseException("Number of values ["
					+ values.size() + "] doesn't match number of fields ["
					+ fields.size() + "]", StringUtils.join(values, ","));
		}

		int x = 0;
		// The loop stops at the shorter of the two lists and pairs field x with value x, so extra
		// values are dropped.
		for (; x < fields.size() && x < values.size(); ++x) {
			final Field field = fields.get(x);

			// A null entry in the field list skips its position, and the value at that index is
			// discarded.
			if (field != null) {
				Object value = values.get(x);
				// A null value is still put, so it overwrites whatever the record held under that
				// field name.
				if (value != null) {
					if (value instanceof String) {
						final String strValue = (String) value;
						value = trimmer.getTrimmer(field.getName()).trim(
								x < size ? strValue : "");
						value = fieldTypeConverter.convert(field.getType(),
								(Serializable) value);
					}
				}
				data.put(field.getName(), value);
			}
		}
	}

	@Override
	public void close() throws FieldParserException {
		
	}

}
