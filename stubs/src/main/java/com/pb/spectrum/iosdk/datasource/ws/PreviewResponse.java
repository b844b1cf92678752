// Stand-in for the host's web-service answer of a preview: the records read, in order.
package com.pb.spectrum.iosdk.datasource.ws;

import java.util.ArrayList;
import java.util.List;

public class PreviewResponse
{
    private List<PreviewRecord> records = new ArrayList<>();

    public List<PreviewRecord> getRecords()
    {
        return records;
    }

    public void setRecords(List<PreviewRecord> records)
    {
        this.records = records;
    }

    public void addRecord(PreviewRecord record)
    {
        records.add(record);
    }
}
