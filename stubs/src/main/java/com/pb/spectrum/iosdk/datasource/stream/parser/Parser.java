// Stand-in for the host's parser of one record's text into its values.
package com.pb.spectrum.iosdk.datasource.stream.parser;

import com.pb.spectrum.iosdk.datasource.RecordParseException;

import java.io.Serializable;
import java.util.List;

public interface Parser
{
    List<Serializable> parse(String record) throws RecordParseException;
}
