// Stand-in for Oracle's system change numbers, as an H2 function that the script standin/oracle-cdc.sql declares:
// here an SCN is the time in milliseconds since 1970, so the current SCN (v$database) grows with the clock.
package com.g1.dcg.server.db;

import java.sql.Timestamp;

public final class OracleCdc
{
    private OracleCdc()
    {
    }

    /** timestamp_to_scn */
    public static long timestampToScn(Timestamp timestamp)
    {
        return timestamp.getTime();
    }
}
