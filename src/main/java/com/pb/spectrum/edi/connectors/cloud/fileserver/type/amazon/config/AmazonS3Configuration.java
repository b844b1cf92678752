package com.pb.spectrum.edi.connectors.cloud.fileserver.type.amazon.config;

import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;

import java.io.Serializable;

/**
 * The stored settings of the Amazon S3 client: one entity, under the id ID. A new instance holds the
 * defaults (those of the AWS SDK client configuration).
 */
@NodeEntity(name = "AmazonS3Configuration")
public class AmazonS3Configuration implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String ID = "AmazonS3Configuration";

    @Id
    @Property
    private String id = ID;

    @Property
    private String protocol = "HTTPS";

    @Property
    private int maxConnections = 50;

    @Property
    private String userAgent;

    @Property
    private String proxyHost;

    @Property
    private int proxyPort = -1;

    @Property
    private String proxyUsername;

    @Property
    private String proxyPassword;

    @Property
    private String proxyDomain;

    @Property
    private String proxyWorkstation;

    @Property
    private int maxErrorRetry = 3;

    @Property
    private int socketTimeout = 50000;

    @Property
    private int connectionTimeout = 10000;

    @Property
    private boolean useReaper = true;

    @Property
    private String signerOverride;

    @Property
    private boolean preemptiveBasicProxyAuth = false;

    @Property
    private long connectionTTL = -1;

    @Property
    private boolean tcpKeepAlive = false;

    @Property
    private int responseMetadataCacheSize = 50;

    @Property
    private int socketSendBufferSizeHint = 0;

    @Property
    private int socketReceiveBufferSizeHint = 0;

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyUsername() {
        return proxyUsername;
    }

    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getProxyDomain() {
        return proxyDomain;
    }

    public void setProxyDomain(String proxyDomain) {
        this.proxyDomain = proxyDomain;
    }

    public String getProxyWorkstation() {
        return proxyWorkstation;
    }

    public void setProxyWorkstation(String proxyWorkstation) {
        this.proxyWorkstation = proxyWorkstation;
    }

    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public boolean isUseReaper() {
        return useReaper;
    }

    public void setUseReaper(boolean useReaper) {
        this.useReaper = useReaper;
    }

    public String getSignerOverride() {
        return signerOverride;
    }

    public void setSignerOverride(String signerOverride) {
        this.signerOverride = signerOverride;
    }

    public boolean isPreemptiveBasicProxyAuth() {
        return preemptiveBasicProxyAuth;
    }

    public void setPreemptiveBasicProxyAuth(Boolean preemptiveBasicProxyAuth) {
        this.preemptiveBasicProxyAuth = Boolean.TRUE.equals(preemptiveBasicProxyAuth);
    }

    public long getConnectionTTL() {
        return connectionTTL;
    }

    public void setConnectionTTL(long connectionTTL) {
        this.connectionTTL = connectionTTL;
    }

    public boolean isTcpKeepAlive() {
        return tcpKeepAlive;
    }

    public void setTcpKeepAlive(boolean tcpKeepAlive) {
        this.tcpKeepAlive = tcpKeepAlive;
    }

    public int getResponseMetadataCacheSize() {
        return responseMetadataCacheSize;
    }

    public void setResponseMetadataCacheSize(int responseMetadataCacheSize) {
        this.responseMetadataCacheSize = responseMetadataCacheSize;
    }

    public int getSocketSendBufferSizeHint() {
        return socketSendBufferSizeHint;
    }

    public void setSocketSendBufferSizeHint(int socketSendBufferSizeHint) {
        this.socketSendBufferSizeHint = socketSendBufferSizeHint;
    }

    public int getSocketReceiveBufferSizeHint() {
        return socketReceiveBufferSizeHint;
    }

    public void setSocketReceiveBufferSizeHint(int socketReceiveBufferSizeHint) {
        this.socketReceiveBufferSizeHint = socketReceiveBufferSizeHint;
    }

    /**
     * @return every setting as name=value, separated by commas (the proxy password masked)
     */
    public String getAllConfiguration() {
        return "protocol=" + protocol
                + ", maxConnections=" + maxConnections
                + ", userAgent=" + userAgent
                + ", proxyHost=" + proxyHost
                + ", proxyPort=" + proxyPort
                + ", proxyUsername=" + proxyUsername
                + ", proxyPassword=" + (proxyPassword == null ? null : "****")
                + ", proxyDomain=" + proxyDomain
                + ", proxyWorkstation=" + proxyWorkstation
                + ", maxErrorRetry=" + maxErrorRetry
                + ", socketTimeout=" + socketTimeout
                + ", connectionTimeout=" + connectionTimeout
                + ", useReaper=" + useReaper
                + ", signerOverride=" + signerOverride
                + ", preemptiveBasicProxyAuth=" + preemptiveBasicProxyAuth
                + ", connectionTTL=" + connectionTTL
                + ", tcpKeepAlive=" + tcpKeepAlive
                + ", responseMetadataCacheSize=" + responseMetadataCacheSize
                + ", socketSendBufferSizeHint=" + socketSendBufferSizeHint
                + ", socketReceiveBufferSizeHint=" + socketReceiveBufferSizeHint;
    }
}
