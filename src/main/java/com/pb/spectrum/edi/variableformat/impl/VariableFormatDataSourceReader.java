package com.pb.spectrum.edi.variableformat.impl;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.pb.spectrum.edi.variableformat.TagParser;
import com.pb.spectrum.edi.variableformat.metadata.ComplexFieldType;
import com.pb.spectrum.edi.variableformat.metadata.VariableFormatDataSourceMetaData;
import com.pb.spectrum.edi.variableformat.metadata.VariableFormatDataSourceReaderMetadata;
import com.pb.spectrum.edi.variableformat.metadata.VariableFormatReaderMetadataBuilder;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.iosdk.datasource.stream.ParserFormatterScannerFactory;
import com.pb.spectrum.iosdk.datasource.stream.StreamConfigurationException;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceReaderImpl;
import com.pb.spectrum.iosdk.datasource.stream.parser.Parser;
import com.pb.spectrum.iosdk.datasource.stream.scanner.Scanner;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatCSVDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatFWDataSourceReaderConfiguration;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This data source reader reads a file with a variable format and coverts it into a DataMap
 * given a XML configuration. The input file may increase in both width and height (the
 * number of lines and the number of columns on each line). Having multiple variable format
 * but related sections within a single file is also supported. (Each section is traditionally
 * identified using the first field of the row.)
 * <p/>
 * The configuration is either Fixed Width or Delimited depending on how fields
 * and sections are separated in the file. Additionally, multi-level output is
 * available based on parent-child relationships defined in the XML.
 * <p/>
 * Each section may appear in the input file more than once but each element
 * contained within a section may only appear once.
 * <p/>
 * Additionally, this data source reader supports simple lists of outputs enclosed
 * in a list type or list of Schema type elements.
 *
 * @see ComplexFieldType
 * @see VariableFormatDataSourceReaderConfiguration
 */
public class VariableFormatDataSourceReader extends StreamDataSourceReaderImpl {
    protected ParserFormatterScannerFactory parserScannerFactory;
    protected DataMapFactory dataMapFactory;
    protected Scanner scanner;
    protected Parser parser;
    private Map<String, VariableFormatDataSourceMetaData> dataSourceMetadataMap;
    protected TagParser tagParser;
    protected String rootTag;
    /**
     * One line of lookahead. When non-null, the line has been read and tag-parsed but not yet
     * consumed. read() leaves the next root line here so the following call starts with it.
     */
    protected String recordLine;
    /**
     * Counts physical lines, not records. It is used only to locate errors in messages.
     */
    protected int linesRead;
    // This guy stores information about the current state of each root level tag
    // (the parent of each tag encountered)
    private Map<String, DataMapItem> parentTagMetadataMap;

    /**
     * Constructor for the VariableFormatDataSourceReader
     *
     * @param configuration       the StreamDataSourceReaderConfiguration instance of a VariableFormatDataSourceReaderConfiguration instance
     * @param systemOptions       a Map of system options
     * @param parserScannerFactory a ParserFormatterScannerFactory instance used to create a parser and a scanof the format required by the
     *                            variable format input file
     * @param dataMapFactory      a DataMapFactory instance used to create DataMap objects
     * @see StreamDataSourceReaderConfiguration
     * @see VariableFormatDataSourceReaderConfiguration
     * @see ParserFormatterScannerFactory
     * @see DataMapFactory
     */
    public VariableFormatDataSourceReader (StreamDataSourceReaderConfiguration configuration,
                                           Map<String, Serializable> systemOptions,
                                           ParserFormatterScannerFactory parserScannerFactory,
                                           DataMapFactory dataMapFactory) {
        super(configuration, systemOptions, dataMapFactory);
        this.parserScannerFactory = parserScannerFactory;
        this.dataMapFactory = dataMapFactory;
        this.parentTagMetadataMap = new HashMap<String, DataMapItem>();
        // A tag width of 0 selects delimited tags. The configuration must then be the CSV type, or
        // the cast throws ClassCastException.
        int tagWidth = ((VariableFormatDataSourceReaderConfiguration) configuration).getTagWidth();
        if (tagWidth == 0) {
            char tagDelimiter = ((VariableFormatCSVDataSourceReaderConfiguration) configuration).getTagDelimiter();
            char delimiter = ((VariableFormatCSVDataSourceReaderConfiguration) configuration).getDelimiter();
            // Character.MIN_VALUE means no tag delimiter is set, so the tag is split on the field
            // delimiter instead.
            char fieldDelimeter = (tagDelimiter != Character.MIN_VALUE) ? tagDelimiter : delimiter;
            this.tagParser = new DelimitedTagParser(Character.valueOf(fieldDelimeter));
        } else {
            // Fixed-width configurations keep the tag inside the data and use the configured start
            // position. Other configurations strip the tag, which starts at position 1.
            if (configuration instanceof VariableFormatFWDataSourceReaderConfiguration) {
                this.tagParser = new FixedWidthTagParser(tagWidth,
                        ((VariableFormatFWDataSourceReaderConfiguration) configuration).getStartPosition(),
                        true);
            } else {
                this.tagParser = new FixedWidthTagParser(tagWidth);
            }
        }
        recordLine = null;
        linesRead = 0;
    }

    /**
     * Initializes the VariableFormatDataSourceReader Instance
     *
     * @throws DataSourceException if the underlying buildMetaData encounters a configuration or source
     *                             error when reading in the configuration
     */
    public void init() throws DataSourceException {
        super.init();
        buildMetaData();
    }

    /**
     * Creates a VariableFormatDataSourceReaderMetadata object using the input configuration for
     *
     * @throws DataSourceException if an error occurs while parsing the input configuration
     * @see StreamDataSourceReaderConfiguration
     * @see VariableFormatDataSourceReaderMetadata
     * @see VariableFormatReaderMetadataBuilder#buildMetaData()
     */
    protected void buildMetaData() throws DataSourceException {
        VariableFormatDataSourceReaderConfiguration readerConfiguration = (VariableFormatDataSourceReaderConfiguration) getConfiguration();
        VariableFormatReaderMetadataBuilder readerMetadataBuilder = new VariableFormatReaderMetadataBuilder(readerConfiguration, parserScannerFactory, getSystemOptions());
        rootTag = readerConfiguration.getRootTag().trim();
        // The field list is saved here and restored in the finally block, so the configuration
        // keeps its original fields whatever the builder does, even when building fails.
        List<Field> fields = readerConfiguration.getFields();
        if (readerConfiguration instanceof VariableFormatFWDataSourceReaderConfiguration) {
            readerMetadataBuilder.setFWField(true);
        }
        try {
            dataSourceMetadataMap = readerMetadataBuilder.buildMetaData();
            scanner = parserScannerFactory.createScanner(getConfiguration(), null);
            parser = parserScannerFactory.createParser(getConfiguration(), getSystemOptions());
        } catch (StreamConfigurationException e) {
            throw new DataSourceException(e);
        } finally {
            readerConfiguration.setFields(fields);
        }
    }

    /**
     * Returns the next record read from the input file as a DataMap
     * If it exists, this method returns a single root level dat map
     * with an entry for each readable element in the Variable Format file
     *
     * @return a DataMap instance or null if no more records exist
     * @throws DataSourceException   if an error occurs while the stream is being processed
     * @throws RecordParseException  if an error occurs parsing the current record
     * @see StreamDataSourceReaderConfiguration
     * @see VariableFormatDataSourceReaderMetadata
     */
    public DataMap read() throws DataSourceException, RecordParseException {
        // Cleared per record, so child lines can attach only to parents seen since the current
        // root line.
        parentTagMetadataMap.clear();
        DataMap record = null;
        if (isMaxRecordsSurpassed()) {
            return null;
        }
        try {
            // After the first record has been reached, this loop no longer runs.
            skipToFirstRecord();
            while (readRecord()) {
                // A second root tag ends the current record. The return comes before
                // clearRecordLineBuffer, so that root line stays buffered for the next call.
                if (checkRootTag(tagParser.getTag())) {
                    if (record != null) {
                        return record;
                    }
                    // Rows are counted only when a root line starts a new record, not for child
                    // lines.
                    incrementRowsRead();
                    incrementRowsWritten();
                    record = processRootRecord();
                } else {
                    processChildRecord();
                }
                clearRecordLineBuffer();
            }
        } catch (RecordParseException e) {
            // After a parse error, every line up to the next root tag is skipped so the next
            // read() starts a clean record. The partly built record is dropped.
            advanceToNextRecord();
            throw e;
        } catch (IOException e) {
            throw new DataSourceException(e);
        }
        // At end of input this returns the last record, or null if no root line was read.
        return record;
    }

    /**
     * Reads the next line of the input file and returns its values, preceded by its tag
     *
     * @return a List of Serializable containing the values found, or null at the end of the file
     */
    public List<Serializable> parse() throws DataSourceException {
        try {
            return nextRow();
        } catch (IOException e) {
            throw new DataSourceException(e);
        }
    }

    /**
     * Reads the next line from the Variable Format input file, unless one is already
     * buffered, and parses its tag
     *
     * @return whether a line is available
     * @throws IOException if an error occurs while reading the file
     */
    protected boolean readRecord() throws IOException {
        // A new line is read only when the buffer is empty. A line left unconsumed is returned
        // again without being re-parsed.
        if (recordLine == null) {
            recordLine = scanStream();
            if (recordLine != null) {
                incrementLinesRead();
                tagParser.parse(recordLine);
            }
        }
        return recordLine != null;
    }

    /**
     * Scans the input stream of the file and returns what was found as a single String
     *
     * @return String containing the data
     * @throws IOException
     */
    protected String scanStream() throws IOException {
        StringBuilder buffer = new StringBuilder();
        // A scanner result of -1 marks end of stream, which is reported as null.
        if (scanner.read(getReader(), buffer) == -1) {
            return null;
        }
        return buffer.toString();
    }

    /**
     * Returns true if the input tag matches the root tag for this file
     *
     * @param tagName The current tag name
     * @return boolean whether the root tag matched or not
     */
    protected boolean checkRootTag(String tagName) {
        return rootTag.equals(tagName);
    }

    /**
     * Processes a new record for the root tag of the file
     *
     * @return DataMap containing the populated fields for the root tag
     * @throws RecordParseException
     */
    protected DataMap processRootRecord() throws RecordParseException {
        VariableFormatDataSourceReaderMetadata metadata = getVariableFormatDataSourceReaderMetadata(rootTag);
        DataMap record = nextRecord(metadata.getSimpleFieldList(), metadata.getParser());
        // Registered under the root tag so that child tags naming the root as their parent can
        // attach to it.
        parentTagMetadataMap.put(rootTag, new DataMapItem(record, metadata));
        return record;
    }

    /**
     * Processes a new line of records from the current Variable Format data source
     *
     * @throws RecordParseException
     */
    protected void processChildRecord() throws RecordParseException {
        String tagName = tagParser.getTag();
        VariableFormatDataSourceReaderMetadata metadata = getVariableFormatDataSourceReaderMetadata(tagName);
        String parentTag = metadata.getParentTag();
        DataMapItem parentDataMapItem = parentTagMetadataMap.get(parentTag);
        // The parent must have appeared earlier within the same root record. A parent seen in an
        // earlier record does not count, because the map is cleared per record.
        if (parentDataMapItem == null) {
            String reason = String.format("Error at line number: %d, while processing Tag: %s, the parent tag %s, for this tag has not yet been processed.", linesRead, tagName,parentTag);
            throw new RecordParseException(reason, recordLine);
        }
        String outputName = metadata.getOutputName();
        ComplexFieldType complexFieldType = metadata.getComplexFieldType();
        // Schema types become nested DataMaps and are also registered as parents for their own
        // children. A later line with the same tag replaces that registration, so its children
        // attach to the most recent one.
        if (complexFieldType.equals(ComplexFieldType.SCHEMA_TYPE) || complexFieldType.equals(ComplexFieldType.LIST_OF_SCHEMA_TYPE)) {
            DataMap data = nextRecord(metadata.getSimpleFieldList(), metadata.getParser());
            parentDataMapItem.addItem(outputName, data, complexFieldType);
            parentTagMetadataMap.put(tagName, new DataMapItem(data, metadata));
        } else if (complexFieldType.equals(ComplexFieldType.LIST_TYPE)) {
            List<Field> fields = metadata.getSimpleFieldList();
            // List types with any field count other than exactly one are skipped without error.
            if (fields.size() == 1) {
                parentDataMapItem.addItem(outputName, getSimpleListElement(metadata.getParser()), complexFieldType);
            }
        }
    }

    /**
     * Returns the metadata associated with the current tag
     *
     * @param tagName
     * @return metadata
     * @throws RecordParseException
     */
    private VariableFormatDataSourceReaderMetadata getVariableFormatDataSourceReaderMetadata(String tagName) throws RecordParseException {
        VariableFormatDataSourceReaderMetadata metadata = (VariableFormatDataSourceReaderMetadata) dataSourceMetadataMap.get(tagName);
        if (metadata == null) {
            String reason = String.format("Error at line number: %d, while processing Tag: %s, an unknown tag was found in the file.", linesRead, tagName);
            throw new RecordParseException(reason, recordLine);
        }
        return metadata;
    }

    /**
     * Returns the next Simple List Element for this tag
     *
     * @param parser The Parser instance associated with this tag parser and this tag
     * @return A formatted Serializable object
     * @see Parser#parse(java.lang.String)
     */
    private Serializable getSimpleListElement(Parser parser) throws RecordParseException {
        // Values are empty when the line had no data. In that case null is added to the list
        // unless the column count is strictly enforced.
        List<Serializable> values = nextLine(parser);
        Serializable returnValue = null;
        if (values.size() > 0) {
            returnValue = values.get(0);
        } else {
            if (getConfiguration().isStrictlyEnforceColumnCount()) {
                String reason = String.format("Error at line number: %d, while processing Tag: %s, data not found for the expected field", linesRead, tagParser.getTag());
                throw new RecordParseException(reason, recordLine);
            }
        }
        return returnValue;
    }

    /**
     * Clears the record buffer
     */
    protected void clearRecordLineBuffer() {
        recordLine = null;
    }

    /**
     * Advances to the next Root tag record and clears the record buffer
     *
     * @throws DataSourceException
     */
    protected void advanceToNextRecord() throws DataSourceException {
        // The current line is cleared first, even if it is a root line, so this always moves past
        // it. It stops with the next root line buffered, or with recordLine null at end of file.
        try {
            do {
                clearRecordLineBuffer();
            } while (readRecord() && !checkRootTag(tagParser.getTag()));
        } catch (IOException e) {
            throw new DataSourceException(e);
        }
    }

    /**
     * Reads the next entry in the Variable Format input file
     *
     * @param fields the List of fields for this tag (defined in the configuration)
     * @param parser the Parser instance associated with this tag parser and this tag
     * @return a DataMap which includes all of the items for this tag
     * @see Parser#parse(java.lang.String)
     */
    protected DataMap nextRecord(List<Field> fields, Parser parser) throws RecordParseException {
        DataMap data = dataMapFactory.create();
        try {
            populateMap(data, fields, nextLine(parser));
        } catch (RecordParseException e) {
            // The message gains the line number and tag, while the original record text is kept.
            String reason = String.format("Error at line number: %d, while processing Tag: %s, %s", linesRead, tagParser.getTag(), e.getReason());
            throw new RecordParseException(reason, e.getRecord());
        }
        return data;
    }


    /**
     * Parses the next line to be processed from the input stream
     *
     * @param parser the parser to be used to parse the line read in
     * @return a List containing all of the data items read from the current line
     * @throws RecordParseException
     */
    protected List<Serializable> nextLine(Parser parser) throws RecordParseException {
        List<Serializable> values = null;
        String data = tagParser.getData();
        if (data != null) {
            values = parser.parse(data);
        } else {
            values = new ArrayList<Serializable>();
        }
        return values;
    }

    /**
     * Reads the next row from the Variable Format input file.
     *
     * @return the List of data items read from the input file at the current location, with the tag first
     * @throws IOException
     */
    protected List<Serializable> nextRow() throws IOException {
        List<Serializable> returnVal = null;
        if (readRecord()) {
            // Unlike read(), each line is consumed at once and parsed with the reader-level parser
            // rather than a per-tag parser.
            clearRecordLineBuffer();
            returnVal = nextLine(parser);
            // The tag goes at index 0, ahead of the values, so the list returned by nextLine must
            // support add.
            returnVal.add(0, tagParser.getTag());
        }
        return returnVal;
    }

    /**
     * Increments the number of lines read from the input buffer.
     * Note: this does not mean the number of records read from the input buffer,
     * as multiple lines may go into a single record which doesn't get incremented.
     */
    protected void incrementLinesRead() {
        linesRead++;
    }

    /**
     * Iterates through the file until the first record value is hit
     *
     * @throws IOException
     * @throws DataSourceException
     */
    protected void skipToFirstRecord() throws IOException, DataSourceException {
        // Each pass drops the buffered line, moves to the next root line and counts it. The last
        // root line found stays buffered for read().
        while (rowsRead <= firstRecord) {
            clearRecordLineBuffer();
            advanceToNextRecord();
            incrementRowsRead();
            if (recordLine == null) {
                // Reaching end of input before enough root lines is an error. read() handles this
                // as a parse error, which at end of file only clears the buffer.
                throw new RecordParseException("No root tag found in file. Check your settings", "");
            }
        }
    }
}
