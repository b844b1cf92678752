// Stand-in for squiggle's interface of what writes itself as SQL text (com.truemesh.squiggle.output).
package com.truemesh.squiggle.output;

public interface Outputable
{
    void write(Output out);
}
