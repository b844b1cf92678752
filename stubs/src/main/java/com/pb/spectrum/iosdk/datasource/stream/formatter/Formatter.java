// Stand-in for the host's formatter of one record's values into its text (no line separator).
package com.pb.spectrum.iosdk.datasource.stream.formatter;

import java.util.List;

public interface Formatter
{
    String format(List<Object> values) throws RecordFormatException;
}
