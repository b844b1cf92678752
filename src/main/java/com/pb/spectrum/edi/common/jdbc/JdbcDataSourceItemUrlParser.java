package com.pb.spectrum.edi.common.jdbc;

import java.net.MalformedURLException;
import java.util.StringTokenizer;

/**
 * Parses data source item urls of the form:<br>
 *    /schema/folder/entity<br>
 *    /schema/folder<br>
 *    /schema<br>
 *    entity (no leading delimiter, the whole url is the entity name)<br>
 * A "*" or blank component stands for no value.
 */
public class JdbcDataSourceItemUrlParser {
	public static final String DELIMITER = "/";
	public static final String EMPTY_DELIMITER = "*";
	public static final int LEVEL_ROOT = 0;
	public static final int LEVEL_SCHEMA = 1;
	public static final int LEVEL_FOLDER = 2;
	public static final int LEVEL_ENTITY = 3;
	
	private String url;
	private boolean supportsSchemasInDataManipulation;
	private boolean supportsSchemasInProcedureCalls;
	private String identifierQuote = "\"";
	
	private String schema;
	private String folder;
	private String entity;
	/**
	 * Stays 0 for urls without a leading delimiter and for "/" alone.
	 */
	private int level;
	
	/**
	 * Constructor 
	 * 
	 * @param url
	 * @param supportsSchemasInDataManipulation
	 * @param supportsSchemasInProcedureCalls
	 * @param quotationString
	 * @throws MalformedURLException
	 */
	public JdbcDataSourceItemUrlParser(String url, boolean supportsSchemasInDataManipulation, boolean supportsSchemasInProcedureCalls, String quotationString) throws MalformedURLException {
		this.url = url;
		this.supportsSchemasInDataManipulation = supportsSchemasInDataManipulation;
		this.supportsSchemasInProcedureCalls = supportsSchemasInProcedureCalls;
		this.identifierQuote = quotationString != null ? quotationString : this.identifierQuote;
		
		parse();
	}

	/**
	 * Parse the url into it's sub-components
	 */
	private void parse() throws MalformedURLException {
		if (!url.startsWith(DELIMITER)) {
			// Set schema and folder to null and entity to the entire url
			// since this is supposed to be the entity table or view name
			schema = null;
			folder = null;
			entity = url;
			return;
		}
		
		// break up url based on delimiter
		StringTokenizer tokenizer = new StringTokenizer(url, DELIMITER, false);
		level = 0;
		String token = null;
		while (tokenizer.hasMoreTokens()) {
			level++;
			switch (level) {
				case LEVEL_SCHEMA:
					token = tokenizer.nextToken();
					schema = (token.equals(EMPTY_DELIMITER) || token.trim().equals("")) ? null : token;
					break;
				case LEVEL_FOLDER:
					token = tokenizer.nextToken();
					folder = (token.equals(EMPTY_DELIMITER) || token.trim().equals("")) ? null : token;
					break;
				case LEVEL_ENTITY:
					token = tokenizer.nextToken();
					entity = (token.equals(EMPTY_DELIMITER) || token.trim().equals("")) ? null : token;
					break;
				// More than three parts, e.g. "/a/b/c/d", is rejected.
				default:
					throw new MalformedURLException("Invalid data source item url [" + url + "]");
			}
		}
	}
		
	/**
	 * @return the schema
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * @return the folder
	 */
	public String getFolder() {
		return folder;
	}

	/**
	 * @return the entity
	 */
	public String getEntity() {
		return entity;
	}

	/**
	 * @return the number of url components parsed
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * Build a url from the schema, folder, and entity name. Null components
	 * are left out, except that a null schema is written as the
	 * EMPTY_DELIMITER * when a folder or an entity is given, and a null
	 * folder when an entity is given.
	 * 
	 * @param schema
	 * @param folder
	 * @param entity
	 * @return the url
	 */
	public static String buildUrl(String schema, String folder, String entity) {
		StringBuffer url = new StringBuffer();
		if (schema != null || folder != null || entity != null) {
			url.append(DELIMITER);
			url.append(schema != null ? schema : EMPTY_DELIMITER);
		}
		if (folder != null || entity != null) {
			url.append(DELIMITER);
			url.append(folder != null ? folder : EMPTY_DELIMITER);
		}
		if (entity != null) {
			url.append(DELIMITER);
			url.append(entity);
		}
		return url.toString();
	}
		
	/**
	 * Does the url reference a table?
	 */
	public boolean isTable() {
		return !isView() && !isStoredProcedure();
	}
	
	/**
	 * Does the url reference a view?
	 */
	public boolean isView() {
		return (folder != null) ? folder.equals("VIEW") : false;
	}
	
	/**
	 * Does the url reference a stored procedure?
	 */
	public boolean isStoredProcedure() {
		return (folder != null) ? folder.equals("STORED_PROCEDURE") : false;
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		if (schema != null && (isTable() && supportsSchemasInDataManipulation ||
							   isView() && supportsSchemasInDataManipulation ||
							   isStoredProcedure() && supportsSchemasInProcedureCalls) ) {
			buf.append(schema);
			buf.append(".");
		}
								
		buf.append(identifierQuote);
		buf.append(entity);
		buf.append(identifierQuote);
		
		return buf.toString();
	}
}
