// Stand-in for the host's enum of the date/time field types and their Spectrum type names.
package com.pb.spectrum.api.datetime;

public enum DateTimeTypes
{
    Date("date"),
    DateTime("datetime");

    private final String name;

    DateTimeTypes(String name)
    {
        this.name = name;
    }

    /** The Spectrum type name. */
    public String getName()
    {
        return name;
    }
}
