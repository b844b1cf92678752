/*
 * Persistent record of one fetch that ties a resource name and stage ID to a timestamp and to
 * query metadata. The metadata is held as an XML string rather than as an object, and both
 * metadata accessors convert through CDCQueryMetadata on every call.
 */
package com.pb.spectrum.edi.components.cdc.entity;

import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;
import com.pb.spectrum.edi.components.cdc.query.CDCQueryMetadata;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

@NodeEntity(name = "CDCFetchHistory")
@XmlType(name = "CDCFetchHistory")
public class CDCFetchHistory implements Serializable {

	/**
	 * Has no setter in this class.
	 */
	@Id(autoGenerate=true)
	@Property
	private String historyId; 

	@Property
	private String resourceName; 
	
	@Property
	private String stageID; 
	
	@Property
	private String cdcQueryMetadataString; 

	@Property
	private long timeStamp;

	public String getHistoryId() {
		return historyId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getStageID() {
		return stageID;
	}

	public void setStageID(String stageID) {
		this.stageID = stageID;
	}
	
	/**
	 * Parses the stored string anew on each call, so edits to the returned object are not kept
	 * until it is passed back to setCdcQueryMetadata; a parse failure yields null.
	 */
	public CDCQueryMetadata getCdcQueryMetadata() {
		return CDCQueryMetadata.getCdcQueryMetadata(this.cdcQueryMetadataString);
	}

	/**
	 * Serializes right away; if marshalling fails, the stored string becomes null.
	 */
	public void setCdcQueryMetadata(CDCQueryMetadata cdcQueryMetadata) {
		this.cdcQueryMetadataString = CDCQueryMetadata.getCDCQueryMetadataAsString(cdcQueryMetadata);
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

}
