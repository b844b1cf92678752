/*
 * Lets callers register a CDC adapter under a database name.
 */
package com.pb.spectrum.edi.components.cdc.config;

import com.pb.spectrum.edi.components.cdc.dao.CDCAdapter;

public interface CDCAdapterRegistry {
	public void addAdapter(String dbName, CDCAdapter apdater);
}
