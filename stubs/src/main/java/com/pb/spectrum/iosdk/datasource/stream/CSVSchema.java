// Stand-in for the host's layout of delimited text: delimiter, text qualifier, line separator.
package com.pb.spectrum.iosdk.datasource.stream;

public interface CSVSchema extends StreamSchema
{
    String getLineSeparator();

    void setLineSeparator(String lineSeparator);

    Character getDelimiter();

    void setDelimiter(Character delimiter);

    String getDelimiterAsString();

    void setDelimiterAsString(String delimiter);

    Character getTextQualifier();

    void setTextQualifier(Character qualifier);

    String getTextQualifierAsString();

    void setTextQualifierAsString(String qualifier);

    void setSkipFirstRow(boolean skipFirstRow);

    boolean isStrictlyEnforceColumnCount();

    void setStrictlyEnforceColumnCount(boolean strictlyEnforceColumnCount);
}
