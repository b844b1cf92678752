package com.pb.spectrum.edi.common.datasource;

import com.pb.spectrum.edi.common.DIConfiguration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Base of the configurations of stages that read from a data source: the most rows to read (0 for all).
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class DIDatasourceConfiguration extends DIConfiguration {
	private int maxRows;

	public int getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}
}
