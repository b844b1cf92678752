package com.pb.spectrum.edi.components.cache;

import com.pb.spectrum.api.persistence.CompositeId;
import com.pb.spectrum.api.persistence.Property;

import java.io.Serializable;
import java.util.List;

/**
 * Class which holds the key used for the Cache Node. 
 * This key will be a List of objects which will be used to generate the String key.
 */
@CompositeId
public class CacheKey implements Serializable {

	/**
	 * Key parts in order; toString joins them in this order, so reordering changes the key.
	 */
	@Property
	private List<Object> keys;
	
	/**
	 * Default Constructor
	 */
	public CacheKey () { }
	
	public CacheKey (List<Object> keys) {
		this.keys = keys;
	}

	public List<Object> getKeys() {
		return keys;
	}

	public void setKeys(List<Object> keys) {
		this.keys = keys;
	}
	
	/**
	 * Returns the string representation of the keys which would be set in the cache node
	 */
	@Override
	public String toString () {
		// Example: keys [a, 1] build ":a:1", and substring(1) drops the leading colon to give
		// "a:1".
		StringBuilder key = new StringBuilder();
		
		// Null elements appear as "null"; at least one key is needed for the substring below.
		for (Object element : keys) {
			key.append(":").append(element);
		}
		
		return key.substring(1);
	}
	
}
