// Stand-in for the host's filler of records from XML rows: each value of a row goes under the name of its
// field (the XPath map gives the order); the records gathered for a field become DataMaps of the factory.
package com.pb.spectrum.iosdk.datasource.xml;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.pb.spectrum.iosdk.datasource.stream.xml.XMLField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XMLPopulateMapWrapper
{
    private final DataMapFactory dataMapFactory;
    private Map<String, XMLField> xpathFieldMap;

    public XMLPopulateMapWrapper(DataMapFactory dataMapFactory)
    {
        this.dataMapFactory = dataMapFactory;
    }

    public void setXPathFieldMap(Map<String, XMLField> xpathFieldMap)
    {
        this.xpathFieldMap = xpathFieldMap;
    }

    /** Nothing to keep: the parser reads each row from the repeating element, the map places its values. */
    public void setRepeatingElement(String repeatingElement)
    {
    }

    public void populateMap(DataMap data, List<Serializable> values)
    {
        int index = 0;
        for (XMLField field : xpathFieldMap.values())
        {
            Serializable value = index < values.size() ? values.get(index) : null;
            index++;
            if (value instanceof List)
            {
                ArrayList<DataMap> records = new ArrayList<>();
                for (Object item : (List<?>) value)
                {
                    DataMap record = dataMapFactory.create();
                    record.putAll((Map<String, ?>) item);
                    records.add(record);
                }
                value = records;
            }
            data.put(field.getName(), value);
        }
    }
}
