package com.pb.spectrum.edi.fileserver.remote.sftp;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Opens SSH sessions to the servers of SFTP URLs.
 */
public class SFTPConnectionUtil {

	/** Time (ms) to wait for the server when connecting. */
	private static final int CONNECT_TIMEOUT = 30000;

	private SFTPConnectionUtil() {
	}

	/**
	 * Connects to the server of the URL sftp://USER:PASSWORD@HOST[:PORT]/PATH (port 22 by default), with
	 * the URL-decoded user and password.
	 *
	 * @param url the SFTP url
	 * @return the connected session
	 * @throws JSchException if the server cannot be reached or refuses the user
	 */
	public static Session connect(URL url) throws JSchException {
		String userInfo = url.getUserInfo() == null ? "" : url.getUserInfo();
		int separator = userInfo.indexOf(':');
		String user = decode(separator < 0 ? userInfo : userInfo.substring(0, separator));
		int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();

		Session session = new JSch().getSession(user, url.getHost(), port);
		if (separator >= 0) {
			session.setPassword(decode(userInfo.substring(separator + 1)));
		}
		session.setConfig("StrictHostKeyChecking", "no");
		session.connect(CONNECT_TIMEOUT);
		return session;
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
