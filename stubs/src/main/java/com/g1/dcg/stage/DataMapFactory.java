// Stand-in for the host's record factory.
package com.g1.dcg.stage;

public class DataMapFactory
{
    public DataMap create()
    {
        return new DataMap();
    }

    /** An independent copy of the record's fields. */
    public DataMap create(DataMap source)
    {
        return new DataMap(source);
    }
}
