// Stand-in for squiggle's indenting text output (com.truemesh.squiggle.output): the fork io.zatarox:squiggle's.
package com.truemesh.squiggle.output;

public class Output extends io.zatarox.squiggle.output.Output
{
    public Output(String indent)
    {
        super(indent);
    }
}
