// Stand-in for the host's configuration of the SQL Command writer of the post-SQL statement (after the records).
package com.pb.spectrum.iosdk.datasource.sqlcommand;

public class PostSQLCommandConfiguration extends SQLCommandConfiguration
{
}
