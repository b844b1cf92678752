// Stand-in for the host's configuration of a DB Loader that loads through a JDBC connection (named by
// connectionName).
package com.pb.spectrum.iosdk.datasource.dbloadersink;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public abstract class JdbcLoaderConfiguration extends DbLoaderSinkConfiguration
{
}
