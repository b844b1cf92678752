package com.pb.spectrum.edi.components.cache;

import com.pb.spectrum.api.persistence.Property;

import java.io.Serializable;
import java.util.List;

/**
 * Class which holds the values of one cached record, in the order of the cache's value fields.
 */
public class CacheValue implements Serializable {

	@Property
	private List<Object> values;

	/**
	 * Default Constructor
	 */
	public CacheValue () { }

	public CacheValue (List<Object> values) {
		this.values = values;
	}

	public List<Object> getValues() {
		return values;
	}

	public void setValues(List<Object> values) {
		this.values = values;
	}

}
