// Stand-in for the host's configuration of the SQL Command writer of the SQL statement run for each record.
package com.pb.spectrum.iosdk.datasource.sqlcommand;

public class GeneralSQLCommandConfiguration extends SQLCommandConfiguration
{
}
