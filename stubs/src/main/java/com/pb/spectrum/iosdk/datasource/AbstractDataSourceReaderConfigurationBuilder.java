// Stand-in for the host's base of reader configuration builders: reads the elements every source's
// settings share (maxRows, firstRecordNumber, rowFetchSize, sortColumns/sortColumn).
package com.pb.spectrum.iosdk.datasource;

import com.g1.cdq.util.xml.AbstractMarshaller;
import com.g1.cdq.util.xml.MarshallerException;
import com.g1.dcg.stage.sort.SortColumn;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractDataSourceReaderConfigurationBuilder extends AbstractMarshaller
{
    protected Element element;

    protected AbstractDataSourceReaderConfigurationBuilder(Element element)
    {
        this.element = element;
    }

    public abstract DataSourceReaderConfiguration build() throws MarshallerException;

    protected void populate(DataSourceReaderConfiguration configuration)
    {
        configuration.setMaxRows(getIntValue(element, "maxRows", 0));
        configuration.setFirstRecord(getIntValue(element, "firstRecordNumber", 1));
        configuration.setRowFetchSize(getIntValue(element, "rowFetchSize", -1));
        List<SortColumn> sortColumns = new ArrayList<>();
        NodeList nodes = getNodes(element, "sortColumns/sortColumn");
        for (int i = 0; i < nodes.getLength(); i++)
        {
            SortColumn sortColumn = new SortColumn();
            sortColumn.setName(getNodeValue(nodes.item(i), "name"));
            sortColumn.setOrder(getIntValue(nodes.item(i), "order", 1));
            sortColumn.setType(getNodeValue(nodes.item(i), "type"));
            sortColumns.add(sortColumn);
        }
        configuration.setSortColumns(sortColumns);
    }

    /** The first node at the path, or null. */
    public Node getNode(Element parent, String path)
    {
        return getNodes(parent, path).item(0);
    }
}
