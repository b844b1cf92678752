package com.pb.spectrum.edi.fileserver.remote.sftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file of an SFTP server; closing it closes the channel and the session.
 */
public class SFTPInputStream extends FilterInputStream {

	private final Session session;
	private final ChannelSftp channel;

	/**
	 * @param session the connected session
	 * @param channel the connected sftp channel of the session
	 * @param timeout the time (s) a read waits for the server before it fails
	 * @param inputStream the file's contents
	 * @throws IOException if the timeout cannot be set
	 */
	public SFTPInputStream(Session session, ChannelSftp channel, int timeout, InputStream inputStream) throws IOException {
		super(inputStream);
		this.session = session;
		this.channel = channel;
		try {
			session.setTimeout(timeout * 1000);
		} catch (JSchException e) {
			close();
			throw new IOException("Unable to set the SFTP read timeout: " + e.getMessage(), e);
		}
	}

	@Override
	public void close() throws IOException {
		try {
			super.close();
		} finally {
			channel.disconnect();
			session.disconnect();
		}
	}
}
