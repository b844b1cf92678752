// Stand-in for the host's interface of sink stages whose output can be read back (for reports).
package com.g1.dcg.stage;

import java.util.Iterator;

public interface Reportable
{
    /** The records the stage wrote with these settings. */
    Iterator<DataMap> readData(Settings settings) throws ReportException;
}
