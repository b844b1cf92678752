// Stand-in for squiggle's table (com.truemesh.squiggle, no Maven artifact): handed on to the fork
// io.zatarox:squiggle. The alias is the name, so columns are written <name>.<column>.
package com.truemesh.squiggle;

public class Table extends io.zatarox.squiggle.Table
{
    public Table(String name)
    {
        super(name);
    }
}
