// Stand-in for the host's message column: a name and a type name.
package com.g1.dcg.message;

public class DataColumn
{
    private final String name;
    private String type;

    public DataColumn(String name)
    {
        this.name = name;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
