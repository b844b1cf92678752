// Stand-in for the host's JAXB binding of a settings document's sortColumns element.
package com.pb.spectrum.iosdk.datasource.stream.jaxb.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class SortColumns
{
    private List<SortColumnType> sortColumn = new ArrayList<>();

    public List<SortColumnType> getSortColumn()
    {
        return sortColumn;
    }
}
