// Stand-in for the host's interface of writer configurations that can write one file per value of a field.
package com.pb.spectrum.iosdk.datasource.stream;

public interface MultipleFileSupport
{
    boolean isEnableMultiFile();
}
