package com.pb.spectrum.edi.connectors.cloud.fileserver.type.amazon.config;

import com.pb.spectrum.edi.connectors.cloud.utils.CloudConfigurationException;

/**
 * Manages the stored settings of the Amazon S3 client: each setter stores the changed setting and
 * publishes the settings to the clients created after it.
 */
public interface AmazonS3ConfigurationManager {

    String getProtocol() throws CloudConfigurationException;

    void setProtocol(String protocol) throws CloudConfigurationException;

    int getMaxConnections() throws CloudConfigurationException;

    void setMaxConnections(int maxConnections) throws CloudConfigurationException;

    String getUserAgent() throws CloudConfigurationException;

    void setUserAgent(String userAgent) throws CloudConfigurationException;

    String getProxyHost() throws CloudConfigurationException;

    void setProxyHost(String proxyHost) throws CloudConfigurationException;

    int getProxyPort() throws CloudConfigurationException;

    void setProxyPort(int proxyPort) throws CloudConfigurationException;

    String getProxyUsername() throws CloudConfigurationException;

    void setProxyUsername(String proxyUsername) throws CloudConfigurationException;

    String getProxyPassword() throws CloudConfigurationException;

    void setProxyPassword(String proxyPassword) throws CloudConfigurationException;

    String getProxyDomain() throws CloudConfigurationException;

    void setProxyDomain(String proxyDomain) throws CloudConfigurationException;

    String getProxyWorkstation() throws CloudConfigurationException;

    void setProxyWorkstation(String proxyWorkstation) throws CloudConfigurationException;

    int getMaxErrorRetry() throws CloudConfigurationException;

    void setMaxErrorRetry(int maxErrorRetry) throws CloudConfigurationException;

    int getSocketTimeout() throws CloudConfigurationException;

    void setSocketTimeout(int socketTimeout) throws CloudConfigurationException;

    int getConnectionTimeout() throws CloudConfigurationException;

    void setConnectionTimeout(int connectionTimeout) throws CloudConfigurationException;

    boolean useReaper() throws CloudConfigurationException;

    void setUseReaper(boolean useReaper) throws CloudConfigurationException;

    String getSignerOverride() throws CloudConfigurationException;

    void setSignerOverride(String signerOverride) throws CloudConfigurationException;

    boolean isPreemptiveBasicProxyAuth() throws CloudConfigurationException;

    void setPreemptiveBasicProxyAuth(Boolean preemptiveBasicProxyAuth) throws CloudConfigurationException;

    long getConnectionTTL() throws CloudConfigurationException;

    void setConnectionTTL(long connectionTTL) throws CloudConfigurationException;

    boolean useTcpKeepAlive() throws CloudConfigurationException;

    void setTcpKeepAlive(boolean tcpKeepAlive) throws CloudConfigurationException;

    int getResponseMetadataCacheSize() throws CloudConfigurationException;

    void setResponseMetadataCacheSize(int responseMetadataCacheSize) throws CloudConfigurationException;

    int getSocketSendBufferSizeHints() throws CloudConfigurationException;

    void setSocketSendBufferSizeHints(int socketSendBufferSizeHint) throws CloudConfigurationException;

    int getSocketReceiveBufferSizeHints() throws CloudConfigurationException;

    void setSocketReceiveBufferSizeHints(int socketReceiveBufferSizeHint) throws CloudConfigurationException;
}
