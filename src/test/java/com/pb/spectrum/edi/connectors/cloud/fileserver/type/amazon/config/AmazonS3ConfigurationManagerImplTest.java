package com.pb.spectrum.edi.connectors.cloud.fileserver.type.amazon.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.g1.dcg.server.Runner;
import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.edi.connectors.cloud.utils.CloudConfigurationException;

import org.junit.Test;

public class AmazonS3ConfigurationManagerImplTest {

    @Test
    public void storesTheSettingsPublishesThemAndLoadsThemAtStart() throws Exception {
        Runner runner = new Runner();
        AmazonS3ConfigurationManager manager = runner.getApplicationContext().getBean(AmazonS3ConfigurationManager.class);
        assertEquals("HTTPS", manager.getProtocol());

        manager.setProtocol("http");
        manager.setMaxConnections(7);
        manager.setProxyHost("");
        assertEquals("HTTP", AmazonS3ConfigurationManagerImpl.globalConfiguration.getProtocol());
        assertEquals(7, AmazonS3ConfigurationManagerImpl.globalConfiguration.getMaxConnections());
        assertNull(manager.getProxyHost());

        AmazonS3ConfigurationManagerImpl.globalConfiguration = new AmazonS3Configuration();
        AmazonS3ConfigurationManagerImpl restarted = new AmazonS3ConfigurationManagerImpl();
        restarted.setEntityManager(runner.getApplicationContext().getBean(EntityManager.class));
        restarted.initialize();
        assertEquals(7, AmazonS3ConfigurationManagerImpl.globalConfiguration.getMaxConnections());
        assertEquals("HTTP", restarted.getProtocol());
    }

    @Test
    public void refusesProtocolsAndCountsTheClientCannotUse() throws Exception {
        AmazonS3ConfigurationManager manager = new Runner().getApplicationContext().getBean(AmazonS3ConfigurationManager.class);
        for (String protocol : new String[] {"ftp", "UNKNOWN_TO_SDK_VERSION"}) {
            try {
                manager.setProtocol(protocol);
                fail(protocol);
            } catch (CloudConfigurationException e) {
                assertEquals("protcol not supported", e.getMessage());
            }
        }
        try {
            manager.setMaxConnections(0);
            fail();
        } catch (CloudConfigurationException e) {
            assertEquals("Max Connection cannot be less than 1", e.getMessage());
        }
        assertEquals("HTTPS", manager.getProtocol());
        assertEquals(50, manager.getMaxConnections());
    }
}
