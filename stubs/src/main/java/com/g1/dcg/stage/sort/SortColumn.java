// Stand-in for the host's sort column of a reader: a field name, its order (1 ascending) and type.
package com.g1.dcg.stage.sort;

import java.io.Serializable;

public class SortColumn implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private int order = 1;
    private String type;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getOrder()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
