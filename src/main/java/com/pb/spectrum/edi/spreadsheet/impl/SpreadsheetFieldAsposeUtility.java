/*
 * Offers static helpers built on Aspose Cells. They turn a selected spreadsheet range into default
 * string fields and rename those fields from a header row, making repeated header text unique.
 * They also find a sheet's display range and look up a named range. A static initializer reads the
 * isAsposeMode flag once per class load from a properties file in the modules directory, and
 * isAsposeMode reports it. assignHeaders renames the fields held in a reader configuration, such
 * as those getFieldsFromRange builds, and shares a per-call map with checkAndGenerateUniqueValue
 * to number duplicates.
 */
package com.pb.spectrum.edi.spreadsheet.impl;

import com.aspose.cells.Cell;
import com.aspose.cells.License;
import com.aspose.cells.Name;
import com.aspose.cells.NameCollection;
import com.aspose.cells.Range;
import com.aspose.cells.Row;
import com.aspose.cells.Workbook;
import com.aspose.cells.Worksheet;
import com.pb.spectrum.edi.common.SystemPathUtility;
import com.pb.spectrum.edi.spreadsheet.DataRange;
import com.pb.spectrum.edi.spreadsheet.NamedRange;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.spreadsheet.SpreadsheetField;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;

public class SpreadsheetFieldAsposeUtility
{

  private static final Log log = LogFactory.getLog(SpreadsheetFieldAsposeUtility.class);
  /**
   * Compared with the result of Cell.getType() in assignHeaders; header cells of this type are
   * read through getValue().toString() instead of getStringValue().
   */
  private static final int NUMERIC = 4;
  /**
   * Compared with Cell.getType() in assignHeaders; a header cell of this type leaves the field's
   * existing name in place.
   */
  private static final int NULL = 3;

  private static Configuration config;
  private static final String PROPERTY_FILE="SpreadSheet.properties";
  private static boolean asposeMode = true;

  /**
   * Any exception while loading the file or reading the key, such as a missing file or an absent
   * property, leaves Aspose mode on.
   */
  static
  {
    String path = SystemPathUtility.MODULES_DIR +"/dataintegration/";
    
    try
    {
      File propertyFile = new File(path, PROPERTY_FILE);
      config = new PropertiesConfiguration(propertyFile);
      asposeMode = config.getBoolean("isAsposeMode");
    }
    catch(Exception e)
    {
      asposeMode = true;
    }
  }

  public static boolean isAsposeMode() {
    return asposeMode;
  }

  /**
   * Builds a throwaway Workbook only to ask whether a license is already in effect, so the stream
   * is applied only while none is active; the stream is not closed here and stays the caller's to
   * close.
   */
  public static void setLicense(InputStream in)
  {
    Workbook workbook = new Workbook();

    if(workbook.isLicensed() == false )
    {

      License license = new License();
      license.setLicense(in);
    }

  }

  /**
   * Makes one field per column between the range's leftmost and rightmost columns, whatever order
   * the ends are given in, and ignores rows. For "B2:D9" the columns are 1 to 3, giving Column1 to
   * Column3 with column names B, C and D and field indexes 1, 2 and 3, all typed string and
   * selected.
   */
  public static List<Field> getFieldsFromRange(DataRange range)
  {
    List<Field> spreadsheetFields = new ArrayList<>();
    CellRangeAddress excelRange = CellRangeAddress.valueOf(range.getDataRange());
    int firstColumn = Math.min(excelRange.getFirstColumn(), excelRange.getLastColumn());
    int lastColumn = Math.max(excelRange.getFirstColumn(), excelRange.getLastColumn());

    for (int fieldNumber = firstColumn; fieldNumber <= lastColumn; fieldNumber++)
    {
      SpreadsheetField newField = new SpreadsheetField();
      newField.setColumnName(CellReference.convertNumToColString(fieldNumber));
      newField.setName("Column" + (fieldNumber + 1 - firstColumn));
      newField.setType("string");
      newField.setFieldIndex(fieldNumber);
      newField.setSelected(true);
      spreadsheetFields.add(newField);
    }
    return spreadsheetFields;
  }

  public static DataRange getCompleteSheetRange(Workbook workbook, String sheetName) throws DataSourceException
  {

    Worksheet sheet = workbook.getWorksheets().get(sheetName);

    // A missing sheet is an error, while a sheet with no display range yields null rather than a
    // range.
    if (sheet == null)
    {
      throw new DataSourceException("The selected sheet could not be found in the workbook.");
    }

    DataRange range = new DataRange();
    Range displayRange = sheet.getCells().getMaxDisplayRange();
    if (displayRange == null)
    {
      return null;
    }
    // The start is always row 1 of the first displayed column, even when data begins lower down.
    range.setStartRange(CellReference.convertNumToColString(displayRange.getFirstColumn()) + "1");
    // The 0-based first row plus the row count is the 1-based last row: a display range starting
    // at column 1 with 3 columns and at row 2 with 5 rows ends at D7, so the range is B1 to D7.
    range.setEndRange(CellReference.convertNumToColString(displayRange.getFirstColumn() + displayRange.getColumnCount() - 1) + (displayRange.getFirstRow() + displayRange.getRowCount()));
    return range;
  }


  /** assign the header value to the fields */
  public static void assignHeaders(int header,
                                   Worksheet sheet,
                                   SpreadsheetDataSourceReaderConfiguration configuration)
  {
    // header is a 0-based row index; when that row does not exist, every field keeps its current
    // name.
    Row headerRow = sheet.getCells().getRow(header);

    if (headerRow == null)
    {
      return;
    }

    int numberOfFields = configuration.getFields().size();
    List<Field> fields = configuration.getFields();
    // Counts how often each header text has been seen in this call, so repeated text gets numbered
    // suffixes.
    Map<Object, Integer> columnHeaders = new HashMap<>();


    for (int i = 0; i < numberOfFields; i++)
    {
      int columnIndex = ((SpreadsheetField) fields.get(i)).getFieldIndex();
      // Fields are matched to cells by their absolute column index, not by their position in the
      // list.
      Cell cell = headerRow.get(columnIndex);

      if ((cell != null) && (cell.getType() != NULL))
      {
        String value = null;
        if(cell.getType() == NUMERIC)
        {
          Object cellValue = cell.getValue();
          value = cellValue.toString();
        }
        else
        {
          value = cell.getStringValue();
        }

        String newName = checkAndGenerateUniqueValue(value, columnHeaders);
        fields.get(i).setName(newName);
      }
    }

  }

  /** Get the name range from the workbook */
  public static Name getRequiredNamedRange(NamedRange namedRange, Workbook workbook) throws DataSourceException
  {
    NameCollection names = workbook.getWorksheets().getNames();
    int numberOfNames = names.getCount();

    for (int i = 0; i < numberOfNames; i++)
    {
      // A name matches only when its range reference, sheet index and text all equal the requested
      // named range; names without a range are skipped.
      if (names.get(i).getRange() != null && namedRange.getAbsoluteAddress().equals(names.get(i).getRange().getRefersTo()) && (namedRange.getSheetIndex() == names.get(i).getSheetIndex()) && (namedRange.getName().equals(names.get(i).getText())))
      {
        return names.get(i);
      }
    }

    throw new DataSourceException("Selected named range not found in the workbook");
  }

  /** Check if a header with same value already exists and if it does, add a number at the  end */
  public static String checkAndGenerateUniqueValue(Serializable value, Map<Object, Integer> columnHeaders)
  {
    // The first occurrence of a value returns it unchanged and stores 1; each repeat appends the
    // stored count and then increments it, so "Zip", "Zip", "Zip" become "Zip", "Zip1", "Zip2".
    // value must be a String or null because of the cast.
    int count = 0;

    String newValue = (String) value;

    if (columnHeaders.containsKey(value))
    {
      count = columnHeaders.get(value).intValue();
      newValue = value + "" + count;
    }

    count++;
    columnHeaders.put(value, count);

    return newValue;

  }

}
