package com.pb.spectrum.edi.connectors.cloud.fileserver;

import com.pb.spectrum.api.fileserver.StreamConnection;
import com.pb.spectrum.edi.connectors.cloud.utils.CloudUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Stream connection to a file on a file server.
 */
class CloudFileServerStreamConnection implements StreamConnection {

	private final URL url;

	private final CloudFileServer fs;

	/**
	 * Creates the stream connection
	 *
	 * @param fs  the calling file server.
	 * @param url the URL of the file to read/write.
	 */
	CloudFileServerStreamConnection(CloudFileServer fs, URL url) {
		this.fs = fs;
		this.url = url;
	}

	/**
	 * The URL to read/write.
	 *
	 * @return the URL to read/write.
	 */
	@Override
	public URL getUrl() throws IOException {
		return url;
	}

	/**
	 * Creates the input stream to read from.
	 *
	 * @return the input stream to read from.
	 * @throws IOException if there is a problem creating the input stream.
	 */
	@Override
	public InputStream getInputStream() throws IOException {
		// Each call opens its own client, which is handed to CloudInputStream together with the
		// stream.
		CloudClient cloudClient = fs.connect(url);
		InputStream remoteStream = cloudClient.retrieveFileStream(url.getPath());

		// A null stream means the file was not found; the client is released before the exception
		// is thrown.
		if (remoteStream == null) {
			fs.disconnect(cloudClient);
			throw new FileNotFoundException("Unable to load file " + url.getPath());
		}

		if (cloudClient.getCompressionType() != null) {
			try {
			switch (cloudClient.getCompressionType()) {
				case gzip:
					// The gzip header is read here with a 1 MiB buffer, so a non-gzip file fails
					// at this point.
					remoteStream = new GZIPInputStream(remoteStream, 1024 * 1024);
					break;
				case zip:
					ZipInputStream zis = new ZipInputStream(remoteStream);
					// Positions the stream at the first entry's data; any later entries are never
					// read.
					zis.getNextEntry(); // only supports one entry in the zip
					remoteStream = zis;
					break;
			}
			} catch (IOException e) {
				// Header read failures close the remote stream and release the client before
				// rethrowing.
				remoteStream.close();
				fs.disconnect(cloudClient);
				throw e;
			}
		}

		return new CloudInputStream(cloudClient, remoteStream);
	}

	/**
	 * Creates the output stream to write to.
	 *
	 * @param append true if the contents of the stream should be appended to the file contents.
	 * @return the output stream to write to.
	 * @throws IOException if there is a problem creating the output stream.
	 */
	@Override
	public OutputStream getOutputStream(boolean append) throws IOException {
		CloudClient cloudClient = fs.connect(url);
		OutputStream outputStream;
		try {
			outputStream = cloudClient.saveFileStream(url.getPath(), append);
		} catch (IOException e) {
			fs.disconnect(cloudClient);
			throw e;
		}

		if (cloudClient.getCompressionType() != null) {
			switch (cloudClient.getCompressionType()) {
				case gzip:
					// Uses a 10 MiB compression buffer.
					outputStream = new GZIPOutputStream(outputStream, 10 * 1024 * 1024);
					break;
				case zip:
					ZipOutputStream zos = new ZipOutputStream(outputStream);
					// The single entry is named by CloudUtils.getFileNameWithoutExt applied to the
					// URL path.
					zos.putNextEntry(new ZipEntry(CloudUtils.getFileNameWithoutExt(url.getPath())));
					outputStream = zos;
					break;
			}
		}

		return new CloudOutputStream(cloudClient, outputStream);
	}
}
