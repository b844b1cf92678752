/*
 * Persistent, XML-bindable pair of a resource name and one option string; resourceName is the @Id,
 * so each resource name maps to a single stored option.
 */
package com.pb.spectrum.edi.components.cdc.entity;

import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

@NodeEntity(name = "CDCResourceOption")
@XmlType(name = "CDCResourceOption")
public class CDCResourceOption implements Serializable {

	@Id
	@Property
	private String resourceName;
	
	/**
	 * Held as one opaque string; nothing in this class parses it.
	 */
	@Property
	private String option;

	

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}
}
