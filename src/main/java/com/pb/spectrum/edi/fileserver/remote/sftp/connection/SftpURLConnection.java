/*
 * Opens an SFTP session and channel for a URL and wraps the remote file in stream objects.
 * connect() fills the session and channel fields. Both getInputStream and getOutputStream call
 * connect() first when the connection is not yet marked connected, so a caller may ask for a
 * stream without connecting explicitly. The session and channel are then handed to the stream
 * wrappers, and they are disconnected here only when opening the remote file for reading fails.
 */
package com.pb.spectrum.edi.fileserver.remote.sftp.connection;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.pb.spectrum.edi.fileserver.remote.sftp.SFTPConnectionUtil;
import com.pb.spectrum.edi.fileserver.remote.sftp.SFTPInputStream;
import com.pb.spectrum.edi.fileserver.remote.sftp.SFTPOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Parses SFTP url and opens a SFTP channel through Jsch library. Use this
 * class's inputstream and outputstreams to write and read files remotely from
 * SFTP server.
 */
public class SftpURLConnection extends URLConnection {
	private Session session = null;
	private ChannelSftp channel;
	
	SftpURLConnection(URL url) {
		super(url);
	}

	/* (non-Javadoc)
     * @see URLConnection#connect
     */
    @Override
    public synchronized void connect() throws IOException {
        try {
            session = SFTPConnectionUtil.connect(this.url);
            channel = (ChannelSftp) session.openChannel("sftp");
            channel.connect();
            connected = true;
        } catch (JSchException je) {
            // The session is null if SFTPConnectionUtil.connect threw; if the channel step failed
            // instead, the open session is closed before the IOException is raised.
            if (session != null && session.isConnected()) {
                session.disconnect();
            }
            throw new IOException("Error creating connection for the SFTP url: "
                    + je.getMessage());
        }
    }
    
    /* (non-Javadoc)
     * @see URLConnection#getInputStream
     */
    @Override
    public synchronized InputStream getInputStream()
            throws IOException {
        try {
            if (!connected) {
                connect();
            }
            // The URL path is appended to the remote home directory, e.g. home /home/u and path
            // /data/a.txt give /home/u/data/a.txt.
            InputStream inputStream = channel.get(channel.getHome()+getURL().getPath());   
            return new SFTPInputStream(session, channel, 60, inputStream);
        } catch (SftpException e) {
            channel.disconnect();
            session.disconnect();
            throw new IOException("Unable to open input stream for the SFTP url: "
                    + e.getMessage());
        }
    }
    
    /* (non-Javadoc)
     * @see URLConnection#getOutputStream
     */
    @Override
    public synchronized OutputStream getOutputStream()
            throws IOException {
        if (!connected) {
            connect();
        }
        // Append mode is chosen when the query contains the text append=true anywhere, e.g.
        // ?append=true&x=1.
        boolean isAppend =  ((this.url.getQuery()!=null) && (this.url.getQuery().contains("append=true")));
        return new SFTPOutputStream(session, channel, this.url, isAppend);
   }
}
