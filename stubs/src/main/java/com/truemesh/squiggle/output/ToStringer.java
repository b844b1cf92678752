// Stand-in for squiggle's helper giving an Outputable's SQL text (com.truemesh.squiggle.output).
package com.truemesh.squiggle.output;

public class ToStringer
{
    public static String toString(Outputable outputable)
    {
        Output out = new Output("    ");
        outputable.write(out);
        return out.toString();
    }
}
