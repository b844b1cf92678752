// Stand-in for squiggle's ORDER BY item (com.truemesh.squiggle): handed on to the fork io.zatarox:squiggle.
package com.truemesh.squiggle;

public class Order extends io.zatarox.squiggle.Order
{
    public Order(Column column, boolean ascending)
    {
        super(column, ascending);
    }
}
