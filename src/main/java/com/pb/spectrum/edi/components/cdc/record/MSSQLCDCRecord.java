/*
 * CDCRecord that forwards every Map method to a private HashMap, so it allows null keys and values
 * and keeps no iteration order. equals and hashCode are not overridden, so two records with the
 * same entries still compare unequal.
 */
package com.pb.spectrum.edi.components.cdc.record;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MSSQLCDCRecord implements CDCRecord {

	private Map<String,Object> recordsMap = new HashMap<String,Object>();
	
	@Override
	public int size() {
		return recordsMap.size();
	}

	@Override
	public boolean isEmpty() {
		return recordsMap.isEmpty();
	}

	@Override
	public boolean containsKey(Object key) {
		return recordsMap.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return recordsMap.containsValue(value);
	}

	@Override
	public Object get(Object key) {
		return recordsMap.get(key);
	}

	@Override
	public Object put(String key, Object value) {
		return recordsMap.put(key, value);
	}

	@Override
	public Object remove(Object key) {
		return recordsMap.remove(key);
	}

	@Override
	public void putAll(Map<? extends String, ? extends Object> m) {
		recordsMap.putAll(m);
	}

	@Override
	public void clear() {
		recordsMap.clear();	
	}

	/**
	 * keySet, values and entrySet return the HashMap's live views, so removals through them change
	 * this record.
	 */
	@Override
	public Set<String> keySet() {
		return recordsMap.keySet();
	}

	@Override
	public Collection<Object> values() {
		return recordsMap.values();
	}

	@Override
	public Set<java.util.Map.Entry<String, Object>> entrySet() {
		return recordsMap.entrySet();
	}

}
