// Stand-in for the host's field of a spreadsheet: the column it is read from or written to (0-based index
// and letters), whether it is selected, whether it may be empty, and the locale and pattern its values
// are converted with.
package com.pb.spectrum.iosdk.datasource.stream.spreadsheet;

import com.pb.spectrum.iosdk.datasource.Field;

import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SpreadsheetField extends Field
{
    private static final long serialVersionUID = 1L;

    private String columnName;
    private int fieldIndex;
    private boolean selected = true;
    private boolean nullable = true;
    /** A language tag (en-US); the default locale when absent. */
    private String locale;
    private String pattern;

    public void setColumnName(String columnName)
    {
        this.columnName = columnName;
    }

    public int getFieldIndex()
    {
        return fieldIndex;
    }

    public void setFieldIndex(int fieldIndex)
    {
        this.fieldIndex = fieldIndex;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public boolean isNullable()
    {
        return nullable;
    }

    public Locale getLocale()
    {
        return locale == null ? Locale.getDefault() : Locale.forLanguageTag(locale);
    }

    public String getPattern()
    {
        return pattern;
    }
}
