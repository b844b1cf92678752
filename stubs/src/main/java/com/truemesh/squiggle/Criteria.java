// Stand-in for squiggle's criteria base (com.truemesh.squiggle): a condition written into a WHERE clause.
package com.truemesh.squiggle;

import com.truemesh.squiggle.output.Outputable;

import java.util.Set;

public abstract class Criteria implements Outputable
{
    public abstract void addReferencedTablesTo(Set<Table> tables);
}
