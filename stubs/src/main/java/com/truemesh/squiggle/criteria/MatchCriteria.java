// Stand-in for squiggle's column-to-value comparison (com.truemesh.squiggle.criteria): handed on to the fork
// io.zatarox:squiggle, which writes <column> <operator> '<value>'.
package com.truemesh.squiggle.criteria;

import com.truemesh.squiggle.Column;
import com.truemesh.squiggle.Criteria;
import com.truemesh.squiggle.Table;
import com.truemesh.squiggle.output.Output;

import java.util.Set;

public class MatchCriteria extends Criteria
{
    private final io.zatarox.squiggle.criteria.MatchCriteria criteria;

    public MatchCriteria(Column column, String operator, String value)
    {
        criteria = new io.zatarox.squiggle.criteria.MatchCriteria(column, operator, value);
    }

    @Override
    public void write(Output out)
    {
        criteria.write(out);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addReferencedTablesTo(Set<Table> tables)
    {
        criteria.addReferencedTablesTo((Set) tables);
    }
}
