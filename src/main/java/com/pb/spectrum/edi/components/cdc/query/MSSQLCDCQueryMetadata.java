/*
 * CDCQueryMetadata subclass bound as an XML root element, carrying the two byte-array bounds
 * minLsn and maxLsn.
 */
package com.pb.spectrum.edi.components.cdc.query;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class MSSQLCDCQueryMetadata extends CDCQueryMetadata {

	/**
	 * JAXB writes byte arrays as base64 text in the XML string.
	 */
	private byte[] minLsn;
	private byte[] maxLsn;
	
	
	public byte[] getMinLsn() {
		return minLsn;
	}
	public void setMinLsn(byte[] minLsn) {
		this.minLsn = minLsn;
	}
	public byte[] getMaxLsn() {
		return maxLsn;
	}
	public void setMaxLsn(byte[] maxLsn) {
		this.maxLsn = maxLsn;
	}
}
