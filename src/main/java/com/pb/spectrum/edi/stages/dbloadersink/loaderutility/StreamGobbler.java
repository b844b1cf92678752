/*
 * Reads one process output stream line by line on its own thread and appends the lines, tagged
 * with type, to a shared StringBuilder.
 */
package com.pb.spectrum.edi.stages.dbloadersink.loaderutility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class StreamGobbler extends Thread {
	InputStream is;
	String type;
	StringBuilder errorString;

	private static final Log log = LogFactory.getLog(StreamGobbler.class);

	StreamGobbler(InputStream is, String type, StringBuilder errorString) {
		this.is = is;
		this.type = type;
		this.errorString = errorString;
	}

	@Override
	public void run() {
		try {
			InputStreamReader isr = new InputStreamReader(this.is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			boolean firstLine = true;
			// The first line is always skipped, as are blank lines; each kept line is appended as
			// type-line with no separator, so type ERR and line x give ERR-x.
			while ((line = br.readLine()) != null) {
				if (!firstLine
						&& !StringUtils.isBlank(line))  {

					this.errorString.append(this.type + "-" + line);
					if(log.isDebugEnabled()) {
						log.debug(this.type + "-" + line );
					}
				}
				else {
					if(firstLine) {
						firstLine = false;
					}
				}
			}
		} catch (IOException ioe) {
			// A read failure is logged and ends the thread.
			log.error(ioe.getMessage(), ioe);
		}
	}
}
