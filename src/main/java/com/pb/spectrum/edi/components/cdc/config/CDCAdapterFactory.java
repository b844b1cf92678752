package com.pb.spectrum.edi.components.cdc.config;

import com.pb.spectrum.edi.components.cdc.dao.CDCAdapter;

import java.util.Map;

/**
 * Looks up CDC adapters by connection name.
 */
public class CDCAdapterFactory {
	private Map<String, CDCAdapter> cdcAdaptersMap;

	public void setCdcAdaptersMap(Map<String, CDCAdapter> cdcAdaptersMap) {
		this.cdcAdaptersMap = cdcAdaptersMap;
	}

	/**
	 * @param connectionName
	 *            : Name of the connection in which the CDC query will be fired
	 * @return CDCAdapter : An implementation of CDCAdpater specific to the
	 *         connection passed in the parameter
	 */
	public CDCAdapter getDatabaseAdapter(String connectionName) {
		// The map must be set first; an unknown name returns null.
		return cdcAdaptersMap.get(connectionName);
	}
}
