/*
 * Turns a DOM element describing a JDBC reader into a JdbcDataSourceReaderConfiguration. build
 * creates the configuration and hands it to populate. populate first lets the base builder fill
 * the shared reader settings, then reads connection, query and field schema from the metadata
 * child, then reads the stage options. Every lookup uses the inherited element field.
 */
package com.pb.spectrum.edi.jdbc.settings;

import com.g1.cdq.util.xml.MarshallerException;
import com.pb.spectrum.iosdk.datasource.AbstractDataSourceReaderConfigurationBuilder;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.StageOptionUnmarshaller;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceReaderConfiguration;

import java.util.Map;

import org.w3c.dom.Element;

public class JdbcDataSourceReaderConfigurationBuilder extends AbstractDataSourceReaderConfigurationBuilder
{
    private static final String METADATA_NODE = "dataSourceMetadata/JdbcMetadataRef";
    private static final String STAGE_OPTIONS = "stageOptions";
    
    public JdbcDataSourceReaderConfigurationBuilder(Element element) throws Exception
    {
        super(element);
    }
    
    public DataSourceReaderConfiguration build() throws MarshallerException
    {
        JdbcDataSourceReaderConfiguration configuration = new JdbcDataSourceReaderConfiguration();
        this.populate(configuration);
        return configuration;
    }
    
    protected void populate(JdbcDataSourceReaderConfiguration configuration)
    {
        super.populate(configuration);
        
        // The metadata child is found by a relative path; JdbcSchemaUnmarshaller copies protocol,
        // host, port, connection name, SQL, where clause, entity and fields from it.
        Element metadataElement = (Element)
        getNode(element, METADATA_NODE);
        
        JdbcSchemaUnmarshaller schemaUnmarshaller = new JdbcSchemaUnmarshaller(metadataElement);
        schemaUnmarshaller.unmarshall(configuration);     
        
        //Read Stage Options elements for the datasource.
        Element stageOptionsElement = (Element)  getNode(element, STAGE_OPTIONS);
        // Stage options come from the stageOptions child and are handed to the configuration as a
        // single name-to-value map.
        StageOptionUnmarshaller stageOptionUnmarshaller = new StageOptionUnmarshaller(stageOptionsElement); 
        Map<String, String> listOfStageOptions = stageOptionUnmarshaller.getStageOptions();
        configuration.setStageOptions(listOfStageOptions); 
    }
}
