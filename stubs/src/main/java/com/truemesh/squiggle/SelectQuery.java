// Stand-in for squiggle's SELECT builder (com.truemesh.squiggle): handed on to the fork io.zatarox:squiggle;
// this package's criteria are written into the fork's WHERE clause.
package com.truemesh.squiggle;

import com.truemesh.squiggle.output.ToStringer;

import java.util.LinkedHashSet;
import java.util.Set;

public class SelectQuery extends io.zatarox.squiggle.SelectQuery
{
    public void addCriteria(final Criteria criteria)
    {
        super.addCriteria(new io.zatarox.squiggle.Criteria()
        {
            @Override
            public void write(io.zatarox.squiggle.output.Output out)
            {
                out.print(ToStringer.toString(criteria));
            }

            @Override
            public void addReferencedTablesTo(Set<io.zatarox.squiggle.Table> tables)
            {
                Set<Table> referenced = new LinkedHashSet<>();
                criteria.addReferencedTablesTo(referenced);
                tables.addAll(referenced);
            }
        });
    }
}
