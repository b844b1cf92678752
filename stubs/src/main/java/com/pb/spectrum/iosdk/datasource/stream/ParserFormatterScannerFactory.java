// Stand-in for the host's factory of the parser (line to values), formatter (values to line) and scanner
// (one record off a stream, one record onto it) of a stream layout.
package com.pb.spectrum.iosdk.datasource.stream;

import com.pb.spectrum.iosdk.datasource.stream.formatter.Formatter;
import com.pb.spectrum.iosdk.datasource.stream.parser.Parser;
import com.pb.spectrum.iosdk.datasource.stream.scanner.Scanner;

import java.io.Serializable;
import java.util.Map;

public interface ParserFormatterScannerFactory
{
    Parser createParser(StreamSchema schema, Map<String, Serializable> options) throws StreamConfigurationException;

    Formatter createFormatter(StreamSchema schema, Map<String, Serializable> options)
            throws StreamConfigurationException;

    Scanner createScanner(StreamSchema schema, Map<String, Serializable> options) throws StreamConfigurationException;
}
