package com.pb.spectrum.edi.spreadsheet.impl;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.type.TypeConverter;
import com.g1.dcg.stage.type.TypeConverterException;
import com.g1.dcg.stage.type.TypeConverterFactory;
import com.g1.dcg.stage.type.TypeManager;
import com.pb.spectrum.edi.spreadsheet.DataRange;
import com.pb.spectrum.edi.spreadsheet.DataSelectionMode;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceReaderImpl;
import com.pb.spectrum.iosdk.datasource.stream.spreadsheet.SpreadsheetField;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * This class is responsible for reading Spreadsheets.
 *
 */
public class SpreadsheetDataSourceReader extends StreamDataSourceReaderImpl {

    /**
     * Holds the reference to the <code>TypeManager</code>.
     */
    private TypeManager typeManager = null;


    /**
     * Creates the type converters.
     */
    private TypeConverterFactory typeConverterFactory = null;


    /**
     * List of TypeConverter instances
     */
    private List<TypeConverter> converters = null;


    /**
     * List of all configured fields
     */
    private List<Field> fields = null;

    /**
     * List of fields used by the parser.
     */
    private List<Field> parserFields = null;

    /**
     * The configuration of the file reader.
     */
    private SpreadsheetDataSourceReaderConfiguration configuration = null;

    /**
     * The Excel file.
     */
    private Workbook workbook = null;

    /**
     * The Excel sheet which we want to read.
     */
    private Sheet sheet = null;

    /**
     * Parses Excel fields into a record.
     */
    private SpreadsheetFieldParser excelFieldParser = null;

    /**
     * Current parsed Excel row number.
     */
    private int currentRowNumber = 0;

    /**
     * Row where the header starts.
     */
    private int firstRow = 0;

    /**
     * Last row where data is.
     */
    private int lastRow = 0;

    /**
     * Number of rows read.
     */
    private int numberOfRowsRead = 0;

    /**
     * Check if the column header was read on ready mode.
     */
    private boolean isHeaderRead = false;



    /**
     * Create a new instance of this class.
     *
     * @param configuration
     *            The configuration of the file reader
     * @param typeManager
     *            The TypeManager
     * @param typeConverterFactory
     *            The TypeConverterFactory
     * @param systemOptions
     *            Map of all system options
     * @param dataMapFactory
     *            The DataMapFactory
     */
    public SpreadsheetDataSourceReader(SpreadsheetDataSourceReaderConfiguration configuration, Map<String, Serializable> systemOptions, DataMapFactory dataMapFactory, TypeManager typeManager, TypeConverterFactory typeConverterFactory)
    {
        super(configuration, systemOptions, dataMapFactory);
        this.configuration = configuration;
        // Fields are captured once here. A null list means init derives the fields from the
        // computed data range instead.
        this.fields = configuration.getFields();
        this.typeManager = typeManager;
        this.typeConverterFactory = typeConverterFactory;
    }

    /** {@inheritDoc} */
    @Override
    public void init() throws DataSourceException {

        InputStream inputStream = null;
        // Set before any read, so read and parse compare against the configured limit.
        maxRows = configuration.getMaxRows();

        try {
            // The stream comes from the configured URL. An IOException from opening it is wrapped
            // so init only throws DataSourceException.
            inputStream = configuration.getUrl().openConnection().getInputStream();

        } catch (IOException e) {
            throw new DataSourceException(e);
        }

        if (inputStream != null) {
            try {
                // Open the Excel file with a given password
                this.workbook = new SpreadsheetWorkbookFactory(this.configuration).createWorkbook(inputStream, configuration.getPassword());

                // Initializing range related configurations
                if (this.configuration.getSelectedSheet() == null) {
                    // A sheet name must be set before initializeConfiguration, because the
                    // sheet-range lookups there are keyed on the selected sheet name.
                    this.configuration.setSelectedSheet(this.workbook.getSheetName(0));
                }
                // Must run before the fields are derived. It writes the calculated range back into
                // the configuration, and getFieldsFromRange reads that range.
                initializeConfiguration();


                // Initializing the field
                if (fields != null) {
                    parserFields = fields;
                } else {
                    parserFields = SpreadsheetFieldUtility.getFieldsFromRange(configuration.getDataRange());
                }

                // Create type converter classes
                if (this.typeConverterFactory != null) {
                    // Converters are built in parserFields order so the parser can pair field i
                    // with converter i. If the factory is null, converters stays null.
                    converters = initializeConverters(parserFields, getSystemOptions());
                }

                // Get the sheet that we will read. By default it will be the first sheet in the file.
                if (this.configuration.getSelectedSheet() == null) {
                    this.sheet = this.workbook.getSheetAt(0);
                } else {
                    this.sheet = this.workbook.getSheet(this.configuration.getSelectedSheet());

                    if (sheet == null) {
                        // The message names the missing sheet. The catch below wraps this
                        // exception again, so callers find it as the cause.
                        throw new DataSourceException("Sheet name: " + this.configuration.getSelectedSheet() + " does not exist in the file");
                    }
                }

                if (parserFields != null) {
                    excelFieldParser = new SpreadsheetFieldParser(parserFields, this.sheet, converters);
                }
            } catch (InvalidFormatException | DataSourceException | GeneralSecurityException | IOException | TypeConverterException e) {
                // Every checked failure while opening or setting up is reported as a
                // DataSourceException, including those already of that type.
                throw new DataSourceException(e);
            }
        }

    }

    /** {@inheritDoc} */
    @Override
    public DataMap read() throws DataSourceException, RecordParseException {
        try {
            // numberOfRowsRead is checked and incremented before nextRecord. So a record that
            // fails to parse still uses one of maxRows, while empty rows skipped inside nextRow do
            // not.
            if (currentRowNumber > lastRow || numberOfRowsRead >= maxRows) {
                return null;
            }
            // Increments the total number of records read.
            numberOfRowsRead++;
            return nextRecord();
        } catch (RecordParseException recEx) {
            // Rethrown unchanged so callers can tell a bad record apart from a source failure,
            // which is wrapped below.
            throw recEx;
        } catch (IOException ex) {
            throw new DataSourceException(ex);
        }
    }

    /**
     * Get the next row even if it is empty. In case we want to specify the header row.
     *
     * @return A mapped record.
     * @throws DataSourceException
     *             When something goes wrong at reading or parsing the row.
     */
    public List<Serializable> parse() throws DataSourceException {
        try {
            // If the column header checkbox is checked and it is the first row to be parsed, get the header row.
            if (!this.isHeaderRead && this.configuration.getIsColumnHeaderRowChecked() && !this.configuration.getIsTypeDetect()) {
                // The header is returned once, before any data row. It does not count toward
                // maxRows, and it is skipped entirely when type detection is on.
                return this.getHeaderRow();
            }

            if (this.currentRowNumber > this.lastRow || this.numberOfRowsRead >= maxRows) {
                return null;
            }

            // Increments the total number of records read.
            this.numberOfRowsRead++;
            return this.nextRow();
        } catch (IOException e) {
            throw new DataSourceException(e);
        }
    }


    /**
     * Get the next valid row.
     *
     * @return The next parsed row.
     * @throws IOException
     *             In case there is problem parsing data
     * @throws DataSourceException
     *             When something goes wrong at reading or parsing the row.
     */
    protected List<Serializable> nextRow() throws IOException, DataSourceException {
        List<Serializable> row = null;

        boolean filterAll = false;

        // currentRowNumber advances even for skipped rows. Past lastRow the loop ends with null
        // because filterAll is forced to false. An empty list from parseRow marks an empty row,
        // and such rows are skipped only when ignore-empty-rows is set.
        do {
            if (this.currentRowNumber <= lastRow) {

                // Parse the row specified.
                row = excelFieldParser.parseRow(this.currentRowNumber++);
                // Checks if any value in the row was parsed successfully when the filter all empty option is checked.
                filterAll = row.isEmpty();
            } else {
                row = null;
                filterAll = false;
            }
        } while (this.configuration.getIgnoreEmptyRows() && filterAll);

        return row;
    }

    /**
     * Return the retrieved Excel file.
     *
     * @return The retrieved Excel file.
     */
    public Workbook getWorkbook() {
        return this.workbook;
    }


    /**
     * Initializes the configuration based on its range selection.
     *
     * @throws DataSourceException
     *             When something goes wrong reading the configuration..
     */
    protected void initializeConfiguration() throws DataSourceException {
        // Calculates the range depending on the selection method

        DataRange calculatedRange;
        CellRangeAddress auxiliarRange;

        if (this.configuration.getDataSelectionMode() == DataSelectionMode.SHEET_DATA) {
            calculatedRange = SpreadsheetFieldUtility.getCompleteSheetRange(this.workbook, this.configuration.getSelectedSheet());

            if (calculatedRange == null) {
                throw new DataSourceException("The selected sheet is empty");
            }

            auxiliarRange = CellRangeAddress.valueOf(calculatedRange.getDataRange());
        } else if (this.configuration.getDataSelectionMode() == DataSelectionMode.NAMED_RANGE) {
            Name namedRange = SpreadsheetFieldUtility.getRequiredNamedRange(this.configuration.getSelectedNamedRange(), workbook);

            // The named range's refers-to formula is parsed as an address as it stands.
            auxiliarRange = CellRangeAddress.valueOf(namedRange.getRefersToFormula());
            calculatedRange = new DataRange(CellRangeAddress.valueOf(namedRange.getRefersToFormula()).formatAsString());
            // init later looks up the sheet by this name, so rows are read from the sheet that
            // holds the named range.
            this.configuration.setSelectedSheet(namedRange.getSheetName()); // Reset the selected sheet to the one the named range resides in
        } else {
            auxiliarRange = this.generateCompleteRange();
            calculatedRange = new DataRange(auxiliarRange.formatAsString()); // Set the calculated range back to the dataRange
        }
        // Later steps in init, such as deriving fields, read this stored range rather than the
        // user's input.
        this.configuration.setDataRange(calculatedRange);

        // Calculates the first and last row from the calculated range.
        this.firstRow = Math.min(auxiliarRange.getFirstRow(), auxiliarRange.getLastRow());
        // min/max accept reversed ranges. Rows are zero-based, so "A3:C10" and "A10:C3" both give
        // firstRow 2 and lastRow 9.
        this.lastRow = Math.max(auxiliarRange.getFirstRow(), auxiliarRange.getLastRow());
        // Set the current row to where the data starts based on the first row.
        this.currentRowNumber = this.firstRow;

        if (this.configuration.getIsColumnHeaderRowChecked()) {
            // Adds to the first row the offset specified by the column header row input. Need to subtract one because the
            // spectrum user considers the row index to be one based.
            this.firstRow += this.configuration.getColumnHeaderRow() - 1;
            // The header row is one-based within the range, and data starts right after it. For
            // rows 2..9 with header row 2, firstRow becomes 3 and currentRowNumber 4. The data
            // offset is then added: offset 1 keeps 4, and offset 3 gives 6.
            this.currentRowNumber = this.firstRow + 1;

            // The specified column header row is beyond the last row of the selection to parse.
            if (this.firstRow > this.lastRow) {
                // Checked after the shift. For rows 2..9, header row 8 gives firstRow 9 and
                // passes, while header row 9 gives 10 and fails.
                throw new DataSourceException("The selected header row is beyond the last row of the selection");
            }
        }


        // Adds to the current row the data offset input by the user. Need to subtract one because the spectrum user considers the row index to be one based.
        this.currentRowNumber += this.configuration.getDataOffset() - 1;
    }

    /**
     * Create a list of TypeConverters for each field
     *
     * @param fields
     *            List of fields the user specified
     * @param options
     *            Map of all system options
     * @return List of TypeConverters
     */
    protected List<TypeConverter> initializeConverters(List<Field> fields, Map<String, Serializable> options) throws TypeConverterException {
        // Returns one entry per field in list order, with null for null fields, so indexes stay
        // aligned with the field list.
        TypeConverter typeConverter;
        SpreadsheetField spreadsheetField;
        List<TypeConverter> typeConverters = new ArrayList<TypeConverter>();

        if (fields != null)
        {
            for (Field field : fields)
            {
                if (field != null)
                {
                    // Always convert from a string
                    Class<?> orginalClass = String.class;

                    // Convert type schema to lowercase
                    String typeName = field.getType().toLowerCase();

                    // Get class from type name
                    Class<?> targetClass = typeManager.getTypeClass(typeName);

                    String pattern = null;
                    // Fields that are not SpreadsheetField use the JVM default locale and set no
                    // pattern option.
                    Locale locale = Locale.getDefault();

                    // Get spreadsheet fields from given fields
                    if (field instanceof SpreadsheetField)
                    {
                        spreadsheetField = (SpreadsheetField) field;
                        locale = spreadsheetField.getLocale();
                        pattern = spreadsheetField.getPattern();

                        // Get default pattern if needed
                        if ( (pattern == null) || ("".equalsIgnoreCase(pattern)) )
                        {
                            // A null or empty pattern falls back to the type's default pattern.
                            pattern = typeManager.getDefaultPattern(typeName);
                        }

                        // This writes into the shared system options map. The entry stays after
                        // this call, and a later field of the same type overwrites it.
                        options.put("type_converter." + typeName + ".pattern", pattern);
                    }

                    // The source class is always String, so cell values are converted from text.
                    typeConverter = typeConverterFactory.create(orginalClass, targetClass, null, locale, null, options);

                    typeConverters.add(typeConverter);
                } else {
                    typeConverters.add(null);
                }
            }
        }

        return typeConverters;
    }


    /**
     * Puts the parsed values into the data map, one value for each selected field.
     */
    @SuppressWarnings("rawtypes")
    @Override
    protected void populateMap(DataMap data, List<Field> fields, List values) throws RecordParseException {
        int valueIndex = 0;

        // An empty values list leaves the map untouched.
        if (!values.isEmpty())
        {
            for (int cellIndex = 0; cellIndex < fields.size(); cellIndex++)
            {
                // Every non-null field is cast to SpreadsheetField. values holds only the selected
                // fields' values, in field order, so valueIndex advances only on a selected field.
                if ( (fields.get(cellIndex) != null) && (((SpreadsheetField) fields.get(cellIndex)).isSelected()) )
                {
                    Object value = values.get(valueIndex++);
                    data.put(fields.get(cellIndex).getName(), value);
                }
            }
        }
    }


    /**
     * Gets the first row of the selected range.
     *
     * @return The column header row if it was parsed successfully.
     * @throws DataSourceException
     *             When the column header row could not be parsed.
     */
    protected List<Serializable> getHeaderRow() throws DataSourceException {
        // Excludes one row from the selection when the last row reaches the row limit.
        if (this.lastRow >= this.configuration.getMaxRows()) {
            // Runs only once, since isHeaderRead is set right after. With maxRows 100 and lastRow
            // 150, lastRow becomes 149.
            this.lastRow--;
        }

        // Set before parsing, so the next parse call goes on to data rows even if this one fails.
        this.isHeaderRead = true;

        // Reads the row where all the column headers are expected to be in this case.
        List<Serializable> headerRow = this.excelFieldParser.parseRow(this.firstRow);

        if (!headerRow.isEmpty()) {

            // One counter is shared by the whole row, so duplicate header values come out
            // distinct. Null headers stay null and are not counted.
            Map<Object, Integer> uniqueValuesCounter = new HashMap<Object, Integer>();
            int numberOfFields = headerRow.size();
            Serializable fieldValue = null;

            for (int fieldCounter = 0; fieldCounter < numberOfFields; fieldCounter++) {
                fieldValue = headerRow.get(fieldCounter);

                // The check if the value is not null needs to be done, since the header row can have empty selected columns.
                if (fieldValue != null) {
                    // Makes the header value unique among the headers.
                    fieldValue = SpreadsheetFieldUtility.checkAndGenerateUniqueValue(fieldValue, uniqueValuesCounter);

                    // Replaced in place, so the list returned by parseRow must accept set.
                    headerRow.set(fieldCounter, fieldValue);
                }
            }
        }

        return headerRow;

    }

    /**
     * If the columns (or rows) value for the start or end range is missing, this will generate the missing value.
     *
     * @return The full range of this DataSource
     * @throws DataSourceException
     *             When the selected sheet is empty.
     */
    protected CellRangeAddress generateCompleteRange() throws DataSourceException {
        // Calculate the actual range under use
        DataRange dataRange = this.configuration.getDataRange();
        // The user's range is parsed before the sheet check, so an unparsable range fails before
        // an empty sheet is reported. Only missing row bounds are filled in below, never a missing
        // end cell.
        CellRangeAddress formatedRange = CellRangeAddress.valueOf(dataRange.getDataRange());

        // Calculates the full range of the sheet
        DataRange sheetRange = SpreadsheetFieldUtility.getCompleteSheetRange(this.workbook, this.configuration.getSelectedSheet());
        if (sheetRange == null) {
            throw new DataSourceException("The selected sheet is empty");
        }
        CellRangeAddress fullRange = CellRangeAddress.valueOf(sheetRange.getDataRange());

        // Validation if it parsed the column or row range without setting a starting column or row value.
        if (formatedRange.getFirstRow() == -1) {
            // Parsed only the column
            // Set the row to the first [row] of the [sheet] range
            formatedRange.setFirstRow(fullRange.getFirstRow());
        }
        // A row of -1 marks a column-only reference such as "B:D". Each missing row bound is taken
        // from the sheet's used range.
        if (formatedRange.getLastRow() == -1) {
            // Parsed only the column
            // Set the row to the last [row] of the [sheet] range
            formatedRange.setLastRow(fullRange.getLastRow());
        }


        return formatedRange;
    }

}
