// Stand-in for the host's scanner: reads one record's text off a stream, writes one onto it.
package com.pb.spectrum.iosdk.datasource.stream.scanner;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public interface Scanner
{
    /** Appends the next record, without its terminator; the count of characters read, or -1 at the end. */
    int read(Reader reader, StringBuilder record) throws IOException;

    void write(Writer writer, String record) throws IOException;
}
