// Stand-in for the host's configuration of the PostgreSQL DB Loader (COPY through the named connection).
package com.pb.spectrum.iosdk.datasource.dbloadersink;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PostgresLoaderSinkConfiguration extends JdbcLoaderConfiguration
{
}
