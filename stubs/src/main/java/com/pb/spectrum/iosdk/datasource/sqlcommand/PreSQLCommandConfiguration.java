// Stand-in for the host's configuration of the SQL Command writer of the pre-SQL statement (before the records).
package com.pb.spectrum.iosdk.datasource.sqlcommand;

public class PreSQLCommandConfiguration extends SQLCommandConfiguration
{
}
