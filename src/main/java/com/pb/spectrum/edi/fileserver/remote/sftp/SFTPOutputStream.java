package com.pb.spectrum.edi.fileserver.remote.sftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

/**
 * Writes a file of an SFTP server, under the home directory of the user; closing it closes the channel
 * and the session.
 */
public class SFTPOutputStream extends FilterOutputStream {

	private final Session session;
	private final ChannelSftp channel;

	/**
	 * @param session the connected session
	 * @param channel the connected sftp channel of the session
	 * @param url the SFTP url of the file
	 * @param append true to add to the end of the file, false to replace it
	 * @throws IOException if the file cannot be opened for writing
	 */
	public SFTPOutputStream(Session session, ChannelSftp channel, URL url, boolean append) throws IOException {
		super(open(session, channel, url, append));
		this.session = session;
		this.channel = channel;
	}

	private static OutputStream open(Session session, ChannelSftp channel, URL url, boolean append) throws IOException {
		try {
			return channel.put(channel.getHome() + url.getPath(), append ? ChannelSftp.APPEND : ChannelSftp.OVERWRITE);
		} catch (SftpException e) {
			channel.disconnect();
			session.disconnect();
			throw new IOException("Unable to open output stream for the SFTP url: " + e.getMessage(), e);
		}
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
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
