/*
 * Keeps one persisted Amazon S3 client configuration record and exposes each of its settings as
 * JMX operations that read or change it. After the entity manager is injected, initialize
 * registers the configuration entity and loads the stored record, persisting a default one when
 * the lookup finds nothing. Each getter looks the record up again by its fixed ID and returns one
 * field. Each setter loads the same record, may validate or normalize the input, changes one
 * field, persists the record and puts the result of persist into the shared static
 * globalConfiguration. Most operations wrap a PersistenceException in a
 * CloudConfigurationException with a message naming the failed step.
 */
package com.pb.spectrum.edi.connectors.cloud.fileserver.type.amazon.config;

import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.api.persistence.PersistenceException;
import com.pb.spectrum.edi.connectors.cloud.utils.CloudConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedOperationParameter;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.transaction.annotation.Transactional;

import software.amazon.awssdk.services.s3.model.Protocol;

@ManagedResource(objectName = "com.pb.spectrum.edi.config:manager=AmazonS3ConfigurationManager", description = "Amazon S3 Client Configuration Manager")
public class AmazonS3ConfigurationManagerImpl implements AmazonS3ConfigurationManager {

    /**
     * Every lookup and write goes through this store. It must be set through setEntityManager
     * before initialize or any operation runs, because each method dereferences it directly.
     */
    private EntityManager entityManager;

    private static final Log log = LogFactory.getLog(AmazonS3ConfigurationManagerImpl.class);

    /**
     * Process-wide copy of the configuration: static, so one value is shared by every instance,
     * and volatile, so a replacement is visible to other threads without locking. It starts as a
     * freshly constructed default and is replaced by initialize, by a reset and by every setter
     * that persists. The getters in this class never read it; they query the store each time.
     */
    public static volatile AmazonS3Configuration globalConfiguration = new AmazonS3Configuration();

    /**
     * Injection point for the store. It must be called before initialize, which uses the store at
     * once.
     */
    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    /**
     * Meant to run once after injection. The entity type is registered first, so the store knows
     * AmazonS3Configuration before initializeConfig looks the record up and may persist a new one.
     */
    public void initialize() throws CloudConfigurationException {
        entityManager.registerEntity(AmazonS3Configuration.class);
        initializeConfig();
    }

    /**
     * @return AmazonS3Configuration
     */
    private AmazonS3Configuration getAmazonS3Configuration() {
        // Every operation in this class works on the single record found under the fixed key
        // AmazonS3Configuration.ID. Only initializeConfig checks the result for null, and it
        // treats null as "nothing stored yet".
        return entityManager.find(AmazonS3Configuration.class, AmazonS3Configuration.ID);
    }

    /**
     * Persists a default configuration if none is stored yet.
     */
    @Transactional
    private void initializeConfig() throws CloudConfigurationException {
        try {
            // On the first start against an empty store this lookup yields null, and the branch
            // below builds and persists a default record. On later starts the stored record is
            // used as it stands.
            AmazonS3Configuration config = getAmazonS3Configuration();
            if (config == null) {
                config = new AmazonS3Configuration();
                globalConfiguration = entityManager.persist(config);
            }
            // On both paths the static copy ends up referring to config: the loaded record, or the
            // default instance that was just built.
            globalConfiguration = config;
        } catch (PersistenceException e) {
            // Store failures during startup surface as CloudConfigurationException, so initialize
            // fails as a whole and does not leave a half-set configuration.
            throw new CloudConfigurationException("Error while persisting the Index Configuration while initialization.", e);
        }
    }

    /**
     * Builds a brand-new default instance and persists it without reading the current record
     * first. The static copy then holds whatever persist returned, so later reads of
     * globalConfiguration see the defaults.
     */
    @ManagedOperation(description = "Reset deafult Configurations")
    @Transactional
    public void resetDefaultConfigurations() throws CloudConfigurationException {
        try {
            AmazonS3Configuration configuration = new AmazonS3Configuration();
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while re-setting the configurations", e);
        }

    }

    /**
     * Delegates to the record's own getAllConfiguration, so the text reflects the values stored at
     * call time rather than the static copy. Unlike the single-field getters, it has no try block
     * of its own.
     */
    @ManagedOperation(description = "Returns all the set Configurations")
    public String getAllConfiguration() throws CloudConfigurationException {
        return getAmazonS3Configuration().getAllConfiguration();
    }

    /**
     * Reads the stored record on each call, so it reports the last persisted value. A lookup
     * failure becomes a CloudConfigurationException that keeps the original as its cause.
     */
    @Override
    @ManagedOperation(description = "Protocol to use when connecting to AWS")
    public String getProtocol() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().getProtocol();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the protocol. ", e);
        }
    }

    /**
     * Matches the input against the AWS SDK's S3 Protocol enum in lower case and stores it in
     * upper case. Example: "Https" becomes fromValue("https"), which gives HTTPS, so "HTTPS" is
     * stored. "ftp" maps to UNKNOWN_TO_SDK_VERSION and is rejected. protocol must be non-null
     * because toLowerCase is called on it.
     */
    @Override
    @ManagedOperation(description = "Protocol to use when connecting to AWS")
    @Transactional
    @ManagedOperationParameter(name = "protocol", description = "Protocol to use when connecting to AWS")
    public void setProtocol(String protocol) throws CloudConfigurationException {
        try {
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            // The check comes before any field is changed, so a rejected protocol leaves the
            // stored record and globalConfiguration as they were.
            if (Protocol.fromValue(protocol.toLowerCase()) != Protocol.UNKNOWN_TO_SDK_VERSION) {
                configuration.setProtocol(protocol.toUpperCase());
                globalConfiguration = entityManager.persist(configuration);
            } else {
                throw new CloudConfigurationException("protcol not supported");
            }
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while persisting the protocol. ", e);
        }
    }

    /**
     * Returns the pool size that setMaxConnections last persisted, or the default if it was never
     * changed.
     */
    @Override
    @ManagedOperation(description = "The maximum number of HTTP connections")
    public int getMaxConnections() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().getMaxConnections();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the MaxConnections. ", e);
        }
    }

    /**
     * Enforces a lower bound of 1 and no upper bound. Example: 0 and -5 are rejected; 1 and 500
     * are stored unchanged.
     */
    @Override
    @ManagedOperation(description = "The maximum number of HTTP connections")
    @Transactional
    @ManagedOperationParameter(name = "maxConnection", description = "The maximum number of HTTP connections" )
    public void setMaxConnections(int maxConnections) throws CloudConfigurationException {
        try {
            // The bound is checked before the lookup, so an invalid value never reaches the store.
            if (maxConnections < 1) {
                throw new CloudConfigurationException("Max Connection cannot be less than 1");
            }
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setMaxConnections(maxConnections);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting MaxConnections. ", e);
        }
    }

    /**
     * Returns null if the user agent was last set to an empty string, because the setter turns
     * empty input into null.
     */
    @Override
    @ManagedOperation(description = "User agent string to use when sending requests")
    public String getUserAgent() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().getUserAgent();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the User Agent. ", e);
        }
    }

    /**
     * The input is passed through checkValue, so submitting "" stores null instead of an empty
     * string. Any other value, including one made only of spaces, is stored as given.
     */
    @Override
    @ManagedOperation(description = "User agent string to use when sending requests")
    @Transactional
    @ManagedOperationParameter(name = "userAgent", description = "User agent string to use when sending requests")
    public void setUserAgent(String userAgent) throws CloudConfigurationException {
        try {
            userAgent = checkValue(userAgent);
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setUserAgent(userAgent);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting userAgent. ", e);
        }
    }

    /**
     * The value comes from the stored record, not from globalConfiguration.
     */
    @Override
    @ManagedOperation(description = "Proxy host for client connection")
    public String getProxyHost() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().getProxyHost();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the ProxyHost. ", e);
        }
    }

    /**
     * There is no format check on the host. Empty input becomes null through checkValue; anything
     * else is persisted exactly as entered.
     */
    @Override
    @ManagedOperation(description = "Proxy host for client connection")
    @Transactional
    @ManagedOperationParameter(name = "proxyHost", description = "Proxy host for client connection")
    public void setProxyHost(String proxyHost) throws CloudConfigurationException {
        try {
            proxyHost = checkValue(proxyHost);
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setProxyHost(proxyHost);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting proxyHost. ", e);
        }
    }

    /**
     * Returns the stored port as a primitive int.
     */
    @Override
    @ManagedOperation(description = "Proxy port for client connection")
    public int getProxyPort() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().getProxyPort();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the ProxyPort. ", e);
        }
    }

    /**
     * Unlike setMaxConnections there is no range check here, so 0, negative numbers or values
     * above 65535 are persisted as given.
     */
    @Override
    @ManagedOperation(description = "Proxy port for client connection")
    @Transactional
    @ManagedOperationParameter(name = "proxyPort", description = "Proxy port for client connection")
    public void setProxyPort(int proxyPort) throws CloudConfigurationException {
        try {
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setProxyPort(proxyPort);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting proxyPort. ", e);
        }
    }

    /**
     * Returns the stored proxy username; null after an empty string was set.
     */
    @Override
    @ManagedOperation(description = "Proxy username for client connection")
    public String getProxyUsername() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().getProxyUsername();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the Proxy Username. ", e);
        }
    }

    /**
     * Empty input is turned into null before storing, as for the other string settings.
     */
    @Override
    @ManagedOperation(description = "Proxy username for client connection")
    @Transactional
    @ManagedOperationParameter(name = "proxyUsername", description = "Proxy username for client connection")
    public void setProxyUsername(String proxyUsername) throws CloudConfigurationException {
        try {
            proxyUsername = checkValue(proxyUsername);
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setProxyUsername(proxyUsername);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting proxyUsername. ", e);
        }
    }

    /**
     * Returns the stored proxy password exactly as it was persisted.
     */
    @Override
    @ManagedOperation(description = "Proxy password for client connection")
    public String getProxyPassword() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().getProxyPassword();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the Proxy Password. ", e);
        }
    }

    /**
     * The password goes through the same checkValue normalization and the same persist-and-publish
     * sequence as the other string fields.
     */
    @Override
    @ManagedOperation(description = "Proxy password for client connection")
    @Transactional
    @ManagedOperationParameter(name = "proxyPassword", description = "Proxy password for client connection")
    public void setProxyPassword(String proxyPassword) throws CloudConfigurationException {
        try {
            proxyPassword = checkValue(proxyPassword);
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setProxyPassword(proxyPassword);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting proxyPassword. ", e);
        }
    }

    /**
     * Returns the stored proxy domain; null after an empty string was set.
     */
    @Override
    @ManagedOperation(description = "Proxy domain for client connection")
    public String getProxyDomain() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().getProxyDomain();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the Proxy Domain. ", e);
        }
    }

    /**
     * Empty input is turned into null; any other domain string is stored unchanged.
     */
    @Override
    @ManagedOperation(description = "Windows domain name for configuring an NTLM proxy")
    @Transactional
    @ManagedOperationParameter(name = "proxyDomain", description = "Windows domain name for configuring an NTLM proxy")
    public void setProxyDomain(String proxyDomain) throws CloudConfigurationException {
        try {
            proxyDomain = checkValue(proxyDomain);
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setProxyDomain(proxyDomain);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting proxyDomain. ", e);
        }
    }

    /**
     * Returns the stored proxy workstation name.
     */
    @Override
    @ManagedOperation(description = "Windows domain name for configuring an NTLM proxy")
    public String getProxyWorkstation() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().getProxyWorkstation();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the Proxy Workstation. ", e);
        }
    }

    /**
     * The workstation name is normalized through checkValue and then persisted like the other
     * string settings.
     */
    @Override
    @ManagedOperation(description = "Windows workstation name for configuring NTLM proxy support")
    @Transactional
    @ManagedOperationParameter(name = "proxyWorkstation", description = "Windows workstation name for configuring NTLM proxy support")
    public void setProxyWorkstation(String proxyWorkstation) throws CloudConfigurationException {
        try {
            proxyWorkstation = checkValue(proxyWorkstation);
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setProxyWorkstation(proxyWorkstation);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting proxyWorkstation. ", e);
        }
    }

    /**
     * Returns the stored retry limit, which the setter keeps at zero or above.
     */
    @Override
    @ManagedOperation(description = "Maximum number of retry attempts for failed retryable requests")
    public int getMaxErrorRetry() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().getMaxErrorRetry();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the Max Error Retry. ", e);
        }
    }

    /**
     * Only negative values are rejected, so the lower bound is 0 here rather than the 1 that
     * setMaxConnections requires. Example: 0 and 3 are stored; -1 is rejected before any lookup.
     */
    @Override
    @ManagedOperation(description = "Maximum number of retry attempts for failed retryable requests")
    @Transactional
    @ManagedOperationParameter(name = "maxErrorRetry", description = "Maximum number of retry attempts for failed retryable requests")
    public void setMaxErrorRetry(int maxErrorRetry) throws CloudConfigurationException {
        try {
            if (maxErrorRetry < 0) {
                throw new CloudConfigurationException("maxErrorRetry shoud be non-negative");
            }
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setMaxErrorRetry(maxErrorRetry);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting maxErrorRetry. ", e);
        }
    }

    /**
     * Milliseconds, as the operation description states; read from the stored record.
     */
    @Override
    @ManagedOperation(description = "time(ms) for socket before the connection is times out and closed")
    public int getSocketTimeout() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().getSocketTimeout();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the Socket Timeout. ", e);
        }
    }

    /**
     * There is no validation, so any int, including 0 or a negative number, is persisted as the
     * socket timeout.
     */
    @Override
    @ManagedOperation(description = "time(ms) for socket before the connection is times out and closed")
    @Transactional
    @ManagedOperationParameter(name = "socketTimeout", description = "time(ms) for socket before the connection is times out and closed")
    public void setSocketTimeout(int socketTimeout) throws CloudConfigurationException {
        try {
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setSocketTimeout(socketTimeout);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting socketTimeout. ", e);
        }
    }

    /**
     * Milliseconds to wait while connecting, read from the stored record.
     */
    @Override
    @ManagedOperation(description = "time(ms) to wait when establishing a connection")
    public int getConnectionTimeout() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().getConnectionTimeout();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the Connection Timeout. ", e);
        }
    }

    /**
     * Like the socket timeout, this value is stored without a range check.
     */
    @Override
    @ManagedOperation(description = "time(ms) to wait when establishing a connection")
    @Transactional
    @ManagedOperationParameter(name = "connectionTimeout", description = "time(ms) to wait when establishing a connection")
    public void setConnectionTimeout(int connectionTimeout) throws CloudConfigurationException {
        try {
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setConnectionTimeout(connectionTimeout);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting connectionTimeout. ", e);
        }
    }

    /**
     * The operation name useReaper maps to the record accessor isUseReaper.
     */
    @Override
    @ManagedOperation(description = "Whether the IdleConnectionReaper is to be started as a daemon thread")
    public boolean useReaper() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().isUseReaper();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the Use Reaper. ", e);
        }
    }

    /**
     * Stores the primitive flag directly; there is nothing to validate for a boolean.
     */
    @Override
    @ManagedOperation(description = "Whether the IdleConnectionReaper is to be started as a daemon thread")
    @Transactional
    @ManagedOperationParameter(name = "useReaper", description = "Whether the IdleConnectionReaper is to be started as a daemon thread")
    public void setUseReaper(boolean useReaper) throws CloudConfigurationException {
        try {
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setUseReaper(useReaper);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting useReaper. ", e);
        }
    }

    /**
     * Returns the stored signer name; null after an empty string was set.
     */
    @Override
    @ManagedOperation(description = "The signature algorithm to use for this client")
    public String getSignerOverride() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().getSignerOverride();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the Signer Override. ", e);
        }
    }

    /**
     * Empty input becomes null through checkValue. Other strings are stored as given; the name is
     * not checked against any list of signers.
     */
    @Override
    @ManagedOperation(description = "The signature algorithm to use for this client")
    @Transactional
    @ManagedOperationParameter(name = "signerOverride", description = "The signature algorithm to use for this client")
    public void setSignerOverride(String signerOverride) throws CloudConfigurationException {
        try {
            signerOverride = checkValue(signerOverride);
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setSignerOverride(signerOverride);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting signerOverride. ", e);
        }
    }

    /**
     * Reads the flag through the record's isPreemptiveBasicProxyAuth accessor.
     */
    @Override
    @ManagedOperation(description = "Whether to authenticate preemptively against proxy server")
    public boolean isPreemptiveBasicProxyAuth() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().isPreemptiveBasicProxyAuth();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the Preemptive Basic ProxyAuth. ", e);
        }
    }

    /**
     * Takes a boxed Boolean, unlike the other boolean setters, so the JMX signature uses
     * java.lang.Boolean. The value is handed to the record as is.
     */
    @Override
    @ManagedOperation(description = "Whether to authenticate preemptively against proxy server")
    @Transactional
    @ManagedOperationParameter(name = "preemptiveBasicProxyAuth", description = "Whether to authenticate preemptively against proxy server")
    public void setPreemptiveBasicProxyAuth(Boolean preemptiveBasicProxyAuth) throws CloudConfigurationException {
        try {
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setPreemptiveBasicProxyAuth(preemptiveBasicProxyAuth);
            configuration.setPreemptiveBasicProxyAuth(preemptiveBasicProxyAuth);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting preemptiveBasicProxyAuth. ", e);
        }
    }

    /**
     * A long value in milliseconds, as the operation description states.
     */
    @Override
    @ManagedOperation(description = "the expiration time(ms) for a connection in the connection pool")
    public long getConnectionTTL() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().getConnectionTTL();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the ConnectionTTL. ", e);
        }
    }

    /**
     * The TTL is persisted without a range check.
     */
    @Override
    @ManagedOperation(description = "the expiration time(ms) for a connection in the connection pool")
    @Transactional
    @ManagedOperationParameter(name = "connectionTTL", description = "the expiration time(ms) for a connection in the connection pool")
    public void setConnectionTTL(long connectionTTL) throws CloudConfigurationException {
        try {
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setConnectionTTL(connectionTTL);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting connectionTTL. ", e);
        }
    }

    /**
     * The operation name useTcpKeepAlive maps to the record accessor isTcpKeepAlive.
     */
    @Override
    @ManagedOperation(description = "TCP KeepAlive support at the socket level")
    public boolean useTcpKeepAlive() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().isTcpKeepAlive();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the TcpKeepAlive. ", e);
        }
    }

    /**
     * Stores the keep-alive flag and publishes the persisted record to globalConfiguration.
     */
    @Override
    @ManagedOperation(description = "TCP KeepAlive support at the socket level")
    @Transactional
    @ManagedOperationParameter(name = "tcpKeepAlive", description = "TCP KeepAlive support at the socket level")
    public void setTcpKeepAlive(boolean tcpKeepAlive) throws CloudConfigurationException {
        try {
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setTcpKeepAlive(tcpKeepAlive);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting tcpKeepAlive. ", e);
        }
    }

    /**
     * Returns the stored cache size as an int.
     */
    @Override
    @ManagedOperation(description = "Response metadata cache size")
    public int getResponseMetadataCacheSize() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().getResponseMetadataCacheSize();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the ResponseMetadataCacheSize. ", e);
        }
    }

    /**
     * No bound is enforced, so 0 or a negative size is persisted as given.
     */
    @Override
    @ManagedOperation(description = "Response metadata cache size")
    @Transactional
    @ManagedOperationParameter(name = "responseMetadataCacheSize", description = "Response metadata cache size")
    public void setResponseMetadataCacheSize(int responseMetadataCacheSize) throws CloudConfigurationException {
        try {
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setResponseMetadataCacheSize(responseMetadataCacheSize);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting responseMetadataCacheSize. ", e);
        }
    }

    /**
     * The plural operation name reads the record's singular accessor getSocketSendBufferSizeHint.
     */
    @Override
    @ManagedOperation(description = "TCP send buffer size hint")
    public int getSocketSendBufferSizeHints() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().getSocketSendBufferSizeHint();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the SocketSendBufferSizeHint. ", e);
        }
    }

    /**
     * The hint is stored without a range check through setSocketSendBufferSizeHint.
     */
    @Override
    @ManagedOperation(description = "TCP send buffer size hint")
    @Transactional
    @ManagedOperationParameter(name = "socketSendBufferSizeHint", description = "TCP send buffer size hint")
    public void setSocketSendBufferSizeHints(int socketSendBufferSizeHint) throws CloudConfigurationException {
        try {
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setSocketSendBufferSizeHint(socketSendBufferSizeHint);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting socketSendBufferSizeHint. ", e);
        }
    }

    /**
     * The plural operation name reads the record's singular accessor
     * getSocketReceiveBufferSizeHint.
     */
    @Override
    @ManagedOperation(description = "TCP receive buffer size hint")
    public int getSocketReceiveBufferSizeHints() throws CloudConfigurationException {
        try {
            return getAmazonS3Configuration().getSocketReceiveBufferSizeHint();
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while retrieving the SocketReceiveBufferSizeHint. ", e);
        }
    }

    /**
     * The receive hint is persisted like the send hint, with no validation.
     */
    @Override
    @ManagedOperation(description = "TCP receive buffer size hint")
    @Transactional
    @ManagedOperationParameter(name = "socketReceiveBufferSizeHint", description = "TCP receive buffer size hint")
    public void setSocketReceiveBufferSizeHints(int socketReceiveBufferSizeHint) throws CloudConfigurationException {
        try {
            AmazonS3Configuration configuration = getAmazonS3Configuration();
            configuration.setSocketReceiveBufferSizeHint(socketReceiveBufferSizeHint);
            globalConfiguration = entityManager.persist(configuration);
        } catch (PersistenceException e) {
            throw new CloudConfigurationException("Error while setting socketReceiveBufferSizeHint. ", e);
        }
    }

    /**
     * Turns an empty string into null; other values are returned unchanged.
     */
    private String checkValue(String value) {
        // Only zero-length strings are changed. Example: "" becomes null, " " stays " " because
        // isEmpty does not trim, and null passes through as null.
        if (value != null && value.isEmpty()) {
            value = null;
        }
        return value;
    }
}
