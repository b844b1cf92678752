// Stand-in for the host's JAXB binding of a settings document's sortColumn element (order 1 ascending).
package com.pb.spectrum.iosdk.datasource.stream.jaxb.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"name", "order", "type"})
public class SortColumnType
{
    private String name;
    private int order;
    private String type;

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
