/*
 * Stream schema type whose SCHEMA_TYPE constant names the spreadsheet schema.
 */
package com.pb.spectrum.edi.spreadsheet;

import com.pb.spectrum.iosdk.datasource.stream.StreamSchema;

public interface SpreadsheetSchema extends StreamSchema {
    public static final String SCHEMA_TYPE = "SpreadsheetSchema";
}
