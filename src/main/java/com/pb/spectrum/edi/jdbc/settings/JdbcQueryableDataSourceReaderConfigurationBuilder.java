/*
 * Extends the JDBC reader builder to produce the queryable reader configuration, adding one flag
 * for whether records with no results are kept.
 */
package com.pb.spectrum.edi.jdbc.settings;

import com.g1.cdq.util.xml.MarshallerException;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcQueryableDataSourceReaderConfiguration;

import org.w3c.dom.Element;

public class JdbcQueryableDataSourceReaderConfigurationBuilder extends JdbcDataSourceReaderConfigurationBuilder
{
	private static final String INCLUDE_RECORDS_ELEMENT = "includeRecordsWithNoResults";
	public JdbcQueryableDataSourceReaderConfigurationBuilder(Element element) throws Exception
	{
		super(element);
	}
	
	/**
	 * Because config's static type is the queryable configuration, this.populate picks the
	 * overload below. That overload runs the plain reader population through super.populate before
	 * adding the flag.
	 */
	@Override
	public DataSourceReaderConfiguration build() throws MarshallerException
    {
        JdbcQueryableDataSourceReaderConfiguration config = new JdbcQueryableDataSourceReaderConfiguration();
        this.populate(config);
        return config;
    }

    protected void populate(JdbcQueryableDataSourceReaderConfiguration configuration)
    {
        super.populate(configuration);
        // false is the default passed for this flag.
        boolean includeRecordsWithNoResults = getBooleanValue(element, INCLUDE_RECORDS_ELEMENT, false);
        configuration.setIncludeRecordsWithNoResults(includeRecordsWithNoResults);
    }
}
