/*
 * Holds the stage settings as bound by JAXB with field access, so the private fields themselves
 * map to XML elements. QueryCache overwrites the connection and where clause at runtime, the
 * worker factory switches on cacheType, and the global worker reads the cache name, fields and
 * match option.
 */
package com.pb.spectrum.edi.stages.querycache;

import com.g1.dcg.stage.metadata.Field;
import com.pb.spectrum.iosdk.datasource.StageOption;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "QueryCacheConfiguration")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryCacheConfiguration {
	
	/**
	 * Has no default and must be set, since the factory switches on it and a switch on a null enum
	 * throws NullPointerException.
	 */
	private CacheType cacheType;
	private String connection = null;
	private String table = null;
	private String cacheName = null;
	private String complexQuery = null;
	private String whereClause = null;
	/**
	 * Entries may bind as plain Field or as QueryCacheField. For a global cache each entry must be
	 * a QueryCacheField, because the global worker casts every one.
	 */
	@XmlElementWrapper
	@XmlElementRefs({
        @XmlElementRef(type=Field.class),
        @XmlElementRef(type=QueryCacheField.class)
    })
	private List<Field> queryCacheFields;
	private List<LookupDefinition> lookupDefinitionList;
	/**
	 * Keeps ALL_MATCHED_RECORDS when the XML has no matchOption element.
	 */
	private MatchRecordOptions matchOption = MatchRecordOptions.ALL_MATCHED_RECORDS;
	/**
	 * Supplies default values for #{name} placeholders in the where clause that have no runtime
	 * option.
	 */
	private StageOption[] stageOptions;

	public String getCacheName() {
		return cacheName;
	}
	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}
	
	public List<Field> getQueryCacheFields() {
		return queryCacheFields;
	}
	public void setQueryCacheFields(List<Field> queryCacheFields) {
		this.queryCacheFields = queryCacheFields;
	}
	public List<LookupDefinition> getLookupDefinitionList() {
		return lookupDefinitionList;
	}
	public void setLookupDefinitionList(
			List<LookupDefinition> lookupDefinitionList) {
		this.lookupDefinitionList = lookupDefinitionList;
	}
	public MatchRecordOptions getMatchOption() {
		return matchOption;
	}
	public void setMatchOption(MatchRecordOptions matchOption) {
		this.matchOption = matchOption;
	}
	public CacheType getCacheType() {
		return cacheType;
	}
	public void setCacheType(CacheType cacheType) {
		this.cacheType = cacheType;
	}
	public String getConnection() {
		return connection;
	}
	public void setConnection(String connection) {
		this.connection = connection;
	}
	public String getTable() {
		return table;
	}
	public void setTable(String table) {
		this.table = table;
	}
	public String getComplexQuery() {
		return complexQuery;
	}
	public void setComplexQuery(String complexQuery) {
		this.complexQuery = complexQuery;
	}
	public String getWhereClause() {
		return whereClause;
	}
	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}
	public StageOption[] getStageOptions() {
		return stageOptions;
	}
	public void setStageOptions(StageOption[] stageOptions) {
		this.stageOptions = stageOptions;
	}

}
