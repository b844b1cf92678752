package com.pb.spectrum.edi.variableformat.schema;

import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.FieldType;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.HierarchicalField;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.ListFieldType;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.SchemaFieldType;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceReader;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.TagFWField;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.TagField;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatFWDataSourceReaderConfiguration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class accepts the VariableFormatDataSourceReaderConfiguration and gives it back with fields built from the input file. 
 * The input file may contain one or multiple root tags.  Root tag can be specified in the VariableFormatDataSourceReaderConfiguration. 
 * The output configuration contains single level schema.
 *
 */
public class SingleLevelSchemaBuilder extends AbstractSchemaBuilder
{
  public static final String DEFAULT_COLUMN_NAME = "Column";
  public static final String COLUMN_NAME_SEPERATOR = "_";
  
  private List<String> tagNameList = new ArrayList<String>();
  private Map<String, SimpleSchemaMetadata> metadataMap = new HashMap<String, SimpleSchemaMetadata>();
  private String rootTag;
  private int rootTagFieldCount = 0;
  
  public SingleLevelSchemaBuilder(VariableFormatDataSourceReaderConfiguration configuration, StreamDataSourceReader reader)
  {
    super(configuration, reader);
    // Only the configured root tag is trimmed; tags read from the data are compared as they are. A
    // null root tag fails here.
    rootTag = configuration.getRootTag().trim();
  }

  @Override
  public VariableFormatDataSourceReaderConfiguration buildSchema() throws DataSourceException, RecordParseException
  {
    // Fields from an earlier configuration are dropped so the schema reflects only this scan.
    getConfiguration().getFields().clear();
    this.parseFile();
    getConfiguration().setFields(CreateFieldsFromMetaData());
    return getConfiguration();
  }

  /**
   * Parse the whole file and build the schema metadata
   * 
   * @throws DataSourceException 
   * @throws RecordParseException
   */
  protected void parseFile() throws DataSourceException, RecordParseException
  {
    // Consumes every line up to and including the first root tag and sets rootTagFieldCount from
    // it, so the loop below starts after it.
    this.parseFirstRootTag(); //Set the number of columns with each root tag.

    Map<String, SimpleSchemaMetadata> tempMetadataMap = new HashMap<String, SimpleSchemaMetadata>();
    List<String> tempTagNameList = new ArrayList<String>();
    String tagName;
    boolean stopProcessing = false;

    StreamDataSourceReader reader = getReader();
    List<Serializable> fieldList = reader.parse();
    while (fieldList != null)
    {
      // A line with no fields still counts as a row but adds nothing to the schema.
      if (fieldList.size() > 0)
      {
        tagName = (String) fieldList.get(0);
        if (tagName.isEmpty())
        {
          // The current line is counted only after processing, so one is added to report it.
          long errorLineCount = getCurrentRowCount() + 1;
          throw new RecordParseException("Empty tag found at line number " + errorLineCount, "");
        }

        stopProcessing = processTag(tempMetadataMap, tempTagNameList, fieldList, tagName);
        
        if (stopProcessing)
          break;
      }
      
      stopProcessing = this.incrementRowCount();
      if (stopProcessing)
        break;

      fieldList = reader.parse();
    }

    // Tags after the last root tag are never followed by another root tag, so they are committed
    // here.
    if (tempTagNameList.size() > 0)
      updateMetadata(tempTagNameList, tempMetadataMap);
  }
  
  /**
   * Tags between two root tags are buffered in the temp map and list, then committed to
   * metadataMap when the next root tag arrives. Returns true when the record cap is reached.
   */
  private boolean processTag(Map<String, SimpleSchemaMetadata> tempMetadataMap, List<String> tempTagNameList, List<Serializable> fieldList,
      String tagName) throws RecordParseException
  {
    boolean stopProcessing = false;
    
    if (tagName.equals(rootTag))
    {
      // Every root tag line must match the field count of the first one; when checking is not
      // strict, the count widens instead.
      rootTagFieldCount = processFieldCountMismatch(rootTagFieldCount, fieldList.size() - 1, tagName);

      updateMetadata(tempTagNameList, tempMetadataMap);
      tempMetadataMap.clear();
      tempTagNameList.clear();
      // The first root tag is never counted here, so reaching a cap of N at root tag N+1 means N
      // full records have been committed.
      stopProcessing = this.incrementRecordCount();
      if (stopProcessing)
        this.incrementRowCount();
    }
    else if (tempMetadataMap.containsKey(tagName)) //Tag is found again after the first occurence
    {
      // A committed entry is preferred because updateMetadata ignores buffered entries for tags
      // that are already committed.
      SimpleSchemaMetadata metadata = metadataMap.containsKey(tagName) ? metadataMap.get(tagName) : tempMetadataMap.get(tagName);
      metadata.setFieldsCount(processFieldCountMismatch(metadata.getFieldsCount(), fieldList.size() - 1, tagName));
    }
    else //Tag is found for the first time
    {
      if (metadataMap.containsKey(tagName))
      {
        SimpleSchemaMetadata metadata = metadataMap.get(tagName);
        // A tag seen in an earlier record reconciles its committed count. It is still buffered so
        // that repeats within this record are detected.
        metadata.setFieldsCount(processFieldCountMismatch(metadata.getFieldsCount(), fieldList.size() - 1, tagName));
      }

      tempTagNameList.add(tagName);
      String outputName = tagName;
      // Output names that start with a digit get a prefix, e.g. tag "10" becomes "NumericTag_10".
      // The empty-tag check in parseFile guarantees that charAt(0) exists.
      if (Character.isDigit(tagName.charAt(0)))
        outputName = "NumericTag" + COLUMN_NAME_SEPERATOR + outputName;
      // The first element is the tag itself, so it is left out of the field count.
      tempMetadataMap.put(tagName, new SimpleSchemaMetadata(fieldList.size() - 1, true, outputName));
    }
    return stopProcessing;
  }

 
  /**
   * Strict mode rejects any difference. Otherwise the larger count wins, so 3 then 5 gives 5, and
   * counts never shrink.
   */
  private int processFieldCountMismatch(int fieldCount, int currentFieldCount, String tagName) throws RecordParseException
  {
    int maxFieldCount = fieldCount;
    if (fieldCount != currentFieldCount)
    {
      if (getConfiguration().isStrictlyEnforceColumnCount())
        throwFieldCountMismatchException(tagName);
      else
        maxFieldCount = Math.max(fieldCount, currentFieldCount);
    }
    
    return maxFieldCount;
  }
  
  /**
   * The method has a side effect of storing the field count of the first root tag line into rootTagFieldCount.
   * @return the first root tag line in the file
   * @throws DataSourceException 
   * @throws RecordParseException if no root tag line is found
   */
  protected List<Serializable> parseFirstRootTag() throws DataSourceException, RecordParseException
  {
    List<Serializable> fieldList = null;
    StreamDataSourceReader reader = getReader();
    fieldList = reader.parse();
    while (fieldList != null)
    {
      // Lines before the first root tag are skipped without checks, including empty tags.
      if (fieldList.size() > 0 && fieldList.get(0).equals(rootTag))
      {
        this.incrementRowCount();
        rootTagFieldCount = fieldList.size() - 1;
        break;
      }
      
      // Hitting the row cap before any root tag is reported as the root tag not being found.
      if(this.incrementRowCount())
      {
        fieldList = null;
        break;
      }
      
      fieldList = reader.parse();
    }
    
    if (fieldList == null)
    {
      throw new RecordParseException("Root Tag not found. Root Tag  = \"" + rootTag + "\", Line number = " + getCurrentRowCount(), "");
    }

    return fieldList;
  }
  
  private void throwFieldCountMismatchException(String tagName) throws RecordParseException
  {
    // The failing line has not been counted yet.
    long errorLineCount = getCurrentRowCount() + 1;
    String reason = "Tag contains different field count. Tag name = \"" + tagName + "\", Line number = " + errorLineCount;
    throw new RecordParseException(reason, "");
  }
  
  /**
   * Update the metadata map with new Tags Information
   * @param lastTagList
   * @param lastMetadataMap
   * @throws RecordParseException
   */
  protected void updateMetadata(List<String> lastTagList, Map<String, SimpleSchemaMetadata> lastMetadataMap) throws RecordParseException
  {
    // Only tags not yet committed are added, so tagNameList keeps first-seen order, which fixes
    // the output field order.
    for (String tagName : lastTagList)
    {
      if (!metadataMap.containsKey(tagName)) // New tag
      {
        metadataMap.put(tagName, lastMetadataMap.get(tagName));
        tagNameList.add(tagName);
      }
    }
  }

  /**
   * Create Hierarchical Fields from the Map of MetaDatas for the Root and Child tags
   * 
   * @return HierarchicalFields
   */
  public List<Field> CreateFieldsFromMetaData()
  {
    List<Field> parentfieldList = new ArrayList<Field>();
    String FieldName;
    // Root tag fields become top-level Column1 to ColumnN.
    for (int j = 1; j <= rootTagFieldCount; j++)
    {
      FieldName = DEFAULT_COLUMN_NAME + j;
      parentfieldList.add(createTagField(FieldName, getConfiguration(), PATH_SEPERATOR));
    }

    if (tagNameList.size() > 0)
    {
      for (String inputTagName : tagNameList)
      {
        SimpleSchemaMetadata metadata = metadataMap.get(inputTagName);
        int fieldCount = metadata.getFieldsCount();
        // Tags that never carried fields produce no output field.
        if(fieldCount > 0)
        {
          String tagName = metadata.getOutputName();
          TagField tagField = createTagField(tagName, getConfiguration(), PATH_SEPERATOR);
  
          //Create a schema field type for all the child elements of the current tag
          ArrayList<HierarchicalField> schemaFieldList = new ArrayList<HierarchicalField>();
          String path = "";
          FieldType fieldType = new SchemaFieldType(tagName, schemaFieldList);
          if (metadata.isList())
          {
            fieldType = new ListFieldType(tagName, fieldType);
            // A list tag "N1" with 2 fields yields children N1_Column1 and N1_Column2 under path
            // "/N1/N1/". A non-list tag would use "/N1/".
            path = PATH_SEPERATOR + tagName + PATH_SEPERATOR + tagName + PATH_SEPERATOR;
          }
          else
          {
            path = PATH_SEPERATOR + tagName + PATH_SEPERATOR;
          }
  
          for (int i = 1; i <= fieldCount; i++)
          {
            String fieldName = tagName + COLUMN_NAME_SEPERATOR + DEFAULT_COLUMN_NAME + i;
            TagField childTagField = createTagField(fieldName, getConfiguration(), path);
            schemaFieldList.add(childTagField);
          }
          tagField.setFieldType(fieldType);
  
          parentfieldList.add(tagField);
        }
      }
    }
    return parentfieldList;
  }

  /**
   * This is a factory method for creating the TagField or TagFWField based on the configuration
   * 
   * @param FieldName
   * @param configuration
   * @param path
   * 
   * @return the created tag field
   */
  public static TagField createTagField(String FieldName, VariableFormatDataSourceReaderConfiguration configuration, String path)
  {
    TagField tempTagField = null;
    // Fixed-width configurations need TagFWField; any other configuration gets a plain TagField.
    if (configuration instanceof VariableFormatFWDataSourceReaderConfiguration)
    {
      tempTagField = new TagFWField(FieldName, FieldName, path, 0, 0);
    }
    else
    {
      tempTagField = new TagField(FieldName, FieldName, path);
    }
    return tempTagField;
  }
}
