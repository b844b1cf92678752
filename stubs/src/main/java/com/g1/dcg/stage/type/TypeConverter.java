// Stand-in for the host's converter of field values from one type to another.
package com.g1.dcg.stage.type;

import java.io.Serializable;

public interface TypeConverter
{
    /** The converted value; null gives null. */
    Serializable convert(Serializable value) throws TypeConverterException;
}
