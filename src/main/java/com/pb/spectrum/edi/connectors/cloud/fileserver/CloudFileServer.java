package com.pb.spectrum.edi.connectors.cloud.fileserver;

import com.g1.dcg.license.License;
import com.g1.dcg.license.LicenseException;
import com.g1.dcg.license.LicenseFactory;
import com.pb.spectrum.api.fileserver.DirectoryItem;
import com.pb.spectrum.api.fileserver.FileServer;
import com.pb.spectrum.api.fileserver.FileServerMetadata;
import com.pb.spectrum.api.fileserver.FileServerMetadataProvider;
import com.pb.spectrum.api.fileserver.StreamConnection;
import com.pb.spectrum.api.fileserver.StreamServer;
import com.pb.spectrum.api.fileserver.WildcardFileFilter;
import com.pb.spectrum.edi.connectors.cloud.utils.CloudUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The stream server name is the same "cloud" protocol that accepts() checks and that
 * URLStreamHandlerCLOUD registers.
 */
@StreamServer(name = CloudFileServer.CLOUD_PROTOCOL, label = "pb.fileservers.cloud.name")
public class CloudFileServer implements FileServer {
	/**
	 * The protocol this file server accepts.
	 */
	public final static String CLOUD_PROTOCOL = "cloud";

	/**
	 * The feature required to use the cloud server.
	 */
	public final static String CDI_LICENSE = "ADI";

	private final Log log = LogFactory.getLog(getClass());
	private FileServerMetadataProvider fileServerMetadataProvider;
	private LicenseFactory licenseFactory = null;
	private License license = null;

	public void setFileServerMetadataProvider(FileServerMetadataProvider fileServerMetadataProvider) {
		this.fileServerMetadataProvider = fileServerMetadataProvider;
	}

	/**
	 * Initializes this class by obtaining the license.
	 *
	 * @throws LicenseException if there is a problem reading the license.
	 */
	public void initialize() throws LicenseException {
		// This must run before getStreamConnection, because checkLicense dereferences license.
		license = licenseFactory.newLicense(CDI_LICENSE);
	}

	/**
	 * Cleans up this class by closing the license.
	 */
	public void cleanup() {
		// This assumes initialize succeeded; otherwise license is null here.
		license.close();
	}

	/**
	 * Sets the license factory.
	 *
	 * @param licenseFactory the license factory.
	 */
	public void setLicenseFactory(LicenseFactory licenseFactory) {
		this.licenseFactory = licenseFactory;
	}

	/**
	 * Does this file server accept the given URL?
	 *
	 * @param url the URL of a file to check.
	 * @return true if this file server accepts the URL.
	 */
	public boolean accepts(URL url) {
		String protocol = url.getProtocol();
		return protocol != null && protocol.equals(CLOUD_PROTOCOL);
	}

	/**
	 * Requests a list of files in a given directory
	 * @param url the URL of the file server
	 * @param dirName the directory to list
	 * @param filenamePattern the wildcard pattern files must match
	 * @return the matching directory items
	 * @throws IOException
	 */
	public List<DirectoryItem> findDirectoryItems(URL url, String dirName, String filenamePattern) throws IOException {
		if ( log.isDebugEnabled() ) {
			log.debug("findDirectoryItems dirname=" + dirName + " pattern=" + filenamePattern);
		}

		List<DirectoryItem> result = new ArrayList<DirectoryItem>();

		// A blank directory returns only the root entry and opens no connection.
		if (CloudUtils.isBlank(dirName)) {
			// in case directory is not provided, assume its root
			result.add(getRootDirectoryItem());
		} else {
			CloudClient cloudClient = null;

			try {
				cloudClient = connect(url);
				List<CloudFile> cloudFiles = cloudClient.listFiles(dirName);

				if (cloudFiles != null) {
					WildcardFileFilter filter = new WildcardFileFilter(filenamePattern);
					for (CloudFile fileStatus : cloudFiles) {
						if (fileStatus == null) {
							continue;
						}

						String name = fileStatus.getName();
						// Directories and entries with blank names are kept whatever the pattern;
						// only named files are filtered.
						if (!CloudUtils.isBlank(name) && !fileStatus.isDirectory() && !filter.accept(name)) {
							continue;
						}
						result.add(getDirectoryItem(fileStatus));
					}
				}
			} finally {
				// cloudClient is still null if connect threw; disconnect ignores null.
				disconnect(cloudClient);
			}
		}

		return result;
	}

	/**
	 * Attempts to connect to the given URL.
	 *
	 * @param url the URL connect to.
	 * @throws IOException
	 */
	public void testConnection(URL url) throws IOException {
		CloudClient cloudClient = null;

		try {
			cloudClient = connect(url);
			// Listing the URL's own path serves as the connectivity probe.
			cloudClient.listFiles(url.getPath());
		} catch (IOException e) {
			throw new IOException("An error occurred while connecting to Cloud : " + e.getMessage(), e);
		} finally {
			disconnect(cloudClient);
		}
	}

	/**
	 *  Connects to the AWS S3 server.
	 * @param url the cloud URL, possibly with encrypted parameters
	 * @return the connected client
	 * @throws IOException
	 */
	public CloudClient connect(URL url) throws IOException {
		CloudClient cloudClient = CloudClientFactory.getInstance(url);
		// The client connects with the decrypted URL; the caller's URL keeps its encrypted
		// parameters.
		URL decryptedURL = cloudClient.decryptUrl(url);
		cloudClient.connect(decryptedURL);

		if ( log.isTraceEnabled() ) {
			log.trace("Successfully created file system for cloud");
		}

		return cloudClient;
	}

	/**
	 * Close errors are logged, not thrown, so an exception already leaving a finally block is not
	 * replaced. The success trace is skipped after an error.
	 */
	public void disconnect(CloudClient cloudClient) {
		if ( cloudClient != null ) {
			try {
				cloudClient.disconnect();
			} catch (IOException e) {
				log.error("Error closing file system for cloud", e);
				return;
			}
		}

		if ( log.isTraceEnabled() ) {
			log.trace("Successfully closed cloud file system");

		}
	}

	/**
	 * Creates the stream connection for reading/writing the file.
	 *
	 * @param url the URL to the file to read/write.
	 * @return the stream connection.
	 * @throws IOException if not licensed for CDI (ADI)
	 */
	@Override
	public StreamConnection getStreamConnection(URL url) throws IOException {
		// The license is checked only for streams; listing and testConnection do not check it.
		checkLicense();
		if ( log.isTraceEnabled() ) log.trace("getting stream connection for cloud" + url.getProtocol() + url.getPath());
		return new CloudFileServerStreamConnection(this, url);
	}

	private DirectoryItem getRootDirectoryItem() {
		DirectoryItem directoryItem = new DirectoryItem();
		directoryItem.setName("/");
		directoryItem.setDirectory(true);
		return directoryItem;
	}

	private DirectoryItem getDirectoryItem(CloudFile cloudFile) {
		DirectoryItem directoryItem = new DirectoryItem();
		directoryItem.setName(cloudFile.getName());
		directoryItem.setDirectory(cloudFile.isDirectory());
		directoryItem.setSize(cloudFile.length());
		directoryItem.setLastModifiedDate(new Date(cloudFile.lastModified()));
		return directoryItem;
	}

	private void checkLicense() throws IOException {
		try {
			license.checkFeature(CloudFileServer.CDI_LICENSE);
		} catch (LicenseException e) {
			throw new IOException("Not licensed for " + CDI_LICENSE + ": " + e.getMessage(), e);
		}
	}

	public URL preprocessUrl(URL url) throws IOException {
		URL actualURL;
		// The URL host is the lookup key for stored metadata; with no match the URL is returned
		// unchanged.
		FileServerMetadata fileServerMetadata = fileServerMetadataProvider.getFileServerMetadata(url.getHost());
		if (fileServerMetadata != null) {
			//get the path from url
			String path = url.getPath();

			// Amazon S3 paths should always begin with a slash.
			if (!path.startsWith("/")) {
				path = "/" + path;
			}

			//get the user url from the file server metadata.
			String urlString = fileServerMetadata.getUrl();

			URL fileServerURL = new URL(urlString);
			if (fileServerURL.getQuery() != null && fileServerURL.getQuery().length() > 0) {
				//append the file path after the bucket name in the user url.
				int queryStringIndex = urlString.lastIndexOf('?');
				urlString = urlString.substring(0, queryStringIndex) + path + urlString.substring(queryStringIndex);
			} else {
				urlString = urlString + path;
			}
			actualURL = new URL(urlString);
		} else {
			actualURL = url;
		}

		return actualURL;
	}
}
