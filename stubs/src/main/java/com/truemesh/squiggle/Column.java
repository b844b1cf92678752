// Stand-in for squiggle's column (com.truemesh.squiggle): handed on to the fork io.zatarox:squiggle, which
// writes <table alias>.<getName()>. Subclasses may override write(Output); the fork's queries use it too.
package com.truemesh.squiggle;

import com.truemesh.squiggle.output.Output;
import com.truemesh.squiggle.output.Outputable;
import com.truemesh.squiggle.output.ToStringer;

public class Column extends io.zatarox.squiggle.Column implements Outputable
{
    public Column(Table table, String name)
    {
        super(table, name);
    }

    @Override
    public void write(Output out)
    {
        super.write(out);
    }

    @Override
    public void write(io.zatarox.squiggle.output.Output out)
    {
        out.print(ToStringer.toString(this));
    }
}
