package com.pb.spectrum.edi.components.cdc.query;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ORACLECDCQueryMetadata extends CDCQueryMetadata {

	private long startScn;
	private long endScn;

	public long getStartScn() {
		return startScn;
	}
	public void setStartScn(long startScn) {
		this.startScn = startScn;
	}
	public long getEndScn() {
		return endScn;
	}
	public void setEndScn(long endScn) {
		this.endScn = endScn;
	}
}
