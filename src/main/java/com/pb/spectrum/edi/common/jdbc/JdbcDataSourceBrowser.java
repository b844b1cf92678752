/*
 * Browses database metadata through a JDBC connection as a tree of schemas, then table-type
 * folders, then tables and views, and loads column metadata for one table or view. Both public
 * entry points parse the item url with JdbcDataSourceItemUrlParser, using the driver's
 * schema-support flags and identifier quote string. They then dispatch to private loaders by url
 * depth and wrap MalformedURLException and SQLException in JdbcDataSourceException. Every public
 * method closes the passed connection in a finally block, so the caller must not use it again
 * afterwards.
 */
package com.pb.spectrum.edi.common.jdbc;

import com.pb.spectrum.edi.common.datasource.DataSourceBrowser;
import com.pb.spectrum.edi.common.datasource.DataSourceItem;
import com.pb.spectrum.edi.common.datasource.DataSourceItemTypes;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;

import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JdbcDataSourceBrowser implements DataSourceBrowser {
	private Log log = LogFactory.getLog(this.getClass());
	public static final String TYPE_VIEW = "VIEW";
	public static final String TYPE_TABLE = "TABLE";
	public static final String TYPE_ALL = "ALL";
	public static final String COLUMN_TABLENAME = "TABLE_NAME";   
	public static final String COLUMN_COLUMNNAME = "COLUMN_NAME";
	public static final String COLUMN_COLUMNSIZE = "COLUMN_SIZE";
	public static final String COLUMN_COLUMNTYPE = "COLUMN_TYPE";
	public static final String COLUMN_NULLABLE = "NULLABLE";
	public static final String COLUMN_DATATYPE = "DATA_TYPE";
	public static final String COLUMN_COLUMNLENGTH = "LENGTH";
	public static final String COLUMN_DECIMAL_DIGITS = "DECIMAL_DIGITS";
	public static final String TABLE_SCHEMA = "TABLE_SCHEM";
	public static final String TABLE_TYPE = "TABLE_TYPE";
	/**
	 * Upper bound on rows scanned by loadFolderTables; rows dropped by the table-or-view check
	 * still count toward it.
	 */
	public static final int MAX_ITEMS = 2000;
	/**
	 * Display labels keyed by the TABLE_TYPE names from getTableTypes. It is filled once by the
	 * static block, shared by all instances and only read afterwards. A type without an entry is
	 * shown under its raw name.
	 */
	private static Map<String,String> folderLabels = new HashMap<String,String>();
	
	static {
		folderLabels.put("TABLE", "Tables");
		folderLabels.put("VIEW", "Views");
		folderLabels.put("SYSTEM TABLE", "System Tables");
		folderLabels.put("GLOBAL TEMPORARY", "Global Temporary Tables");
		folderLabels.put("LOCAL TEMPORARY", "Local Temporary Tables");
		folderLabels.put("ALIAS", "Aliases");
		folderLabels.put("SYNONYM", "Synonyms");
	}
			
	@Override
	public Set<DataSourceItem> browseForRead(Connection connection, String url, String filter) throws JdbcDataSourceException {
		Set<DataSourceItem> browseItems = null;
		
		try {
			// browse based on current location in url
			DatabaseMetaData meta = connection.getMetaData();
			JdbcDataSourceItemUrlParser parser = new JdbcDataSourceItemUrlParser(
					url, 
					meta.supportsSchemasInDataManipulation(),
					meta.supportsSchemasInProcedureCalls(),
					meta.getIdentifierQuoteString());
			
			// The level is the number of url components. "/" and any url without a leading slash
			// give root, "/sales" gives schema, and "/sales/TABLE" gives folder. A three-part url
			// such as "/sales/TABLE/ORDERS" reaches the default branch and throws an unchecked
			// IllegalArgumentException, which is not wrapped.
			switch (parser.getLevel()) {
				case JdbcDataSourceItemUrlParser.LEVEL_ROOT:
					browseItems = loadSchemas(connection, 0);
					break;
				case JdbcDataSourceItemUrlParser.LEVEL_SCHEMA:
					browseItems = loadFolders(connection, parser.getSchema(), 0);
					break;
				case JdbcDataSourceItemUrlParser.LEVEL_FOLDER:
					browseItems = loadFolder(connection, parser.getSchema(), parser.getFolder(), filter);
					break;
				default:
					throw new IllegalArgumentException("Unable to load connection [" + connection.toString() + " " + url + " " + filter);
			}
			
		} catch (MalformedURLException e) {
			if (log.isTraceEnabled())
				log.trace(e.getMessage(), e);
			throw new JdbcDataSourceException(e);
		} catch (SQLException e) {
			if (log.isTraceEnabled())
				log.trace(e.getMessage(), e);
			throw new JdbcDataSourceException(e);
		} finally {
			// This runs on every exit path, including the IllegalArgumentException from the
			// switch, so the connection is always released here.
			DbUtils.closeQuietly(connection);
		}
					
		return browseItems;
	}

	@Override
	public Set<DataSourceItem> browseForWrite(Connection connection, String url, String filter) throws JdbcDataSourceException {
		// the places to write to are those to read from
		return browseForRead(connection, url, filter);
	}

	@Override
	public DataSourceEntity loadEntityMetadata(Connection connection, String url) throws JdbcDataSourceException {
		DataSourceEntity entity = null;
		assert(url != null);
		
		try {
			// parse the path
			DatabaseMetaData meta = connection.getMetaData();
			JdbcDataSourceItemUrlParser parser = new JdbcDataSourceItemUrlParser(
					url, 
					meta.supportsSchemasInDataManipulation(),
					meta.supportsSchemasInProcedureCalls(),
					meta.getIdentifierQuoteString());
			
			// Only a "/schema/folder/entity" url passes both checks, since a url without a leading
			// slash leaves the folder null. The schema may be "*", which the parser reads as null.
			String folder = parser.getFolder();
			if (folder == null)
				throw new IllegalArgumentException("Invalid entity path. There must be a folder included: " + url);

			String name = parser.getEntity();
			if (name == null)
				throw new IllegalArgumentException("Invalid entity path. There must be an entity included: " + url);
			
			// load the table
			entity = loadTableMetadata(connection, parser);
		} catch (MalformedURLException e) {
			if (log.isTraceEnabled())
				log.trace(e.getMessage(), e);
			throw new JdbcDataSourceException(e);
		} catch (SQLException e) {
			if (log.isTraceEnabled())
				log.trace(e.getMessage(), e);
			throw new JdbcDataSourceException(e);
		} finally {
			DbUtils.closeQuietly(connection);
		}
	
		return entity;
	}
		
	/*************************************************************************
	 * Private Helpers
	 *************************************************************************/
	private Set<DataSourceItem> loadSchemas(Connection connection, int type) throws SQLException {
		DatabaseMetaData dbmeta = connection.getMetaData();
		Set<DataSourceItem> items = new LinkedHashSet<DataSourceItem>();
		
		// load the schemas
		ResultSet rs = dbmeta.getSchemas();
		boolean schemasReturned = false;
		while (rs.next()) {
			String schema = rs.getString(TABLE_SCHEMA);
			String url = JdbcDataSourceItemUrlParser.buildUrl(schema, null, null);
			DataSourceItem item = new DataSourceItem(url, schema, DataSourceItemTypes.TYPE_SCHEMA);
			items.add(item);
			schemasReturned = true;
		}
		DbUtils.closeQuietly(rs);
		
		// if no schemas returned just browse for folders
		if (!schemasReturned)
			return loadFolders(connection, "*", type);
		
		return items;
	}
	
	private Set<DataSourceItem> loadFolders(Connection connection, String schema, int dsItemType) throws SQLException {
		DatabaseMetaData meta = connection.getMetaData();
		Set<DataSourceItem> items = new LinkedHashSet<DataSourceItem>();
		
		// load all the folders under standard folders based on table type
		ResultSet rs = meta.getTableTypes();
		while (rs.next()) {
			String name = rs.getString(TABLE_TYPE);
			String label = folderLabels.get(name) == null ? name : folderLabels.get(name); 
			// The url keeps the raw type name, so buildUrl("sales", "VIEW", null) gives
			// "/sales/VIEW". loadFolder later passes that segment straight to getTables as the
			// type filter.
			DataSourceItem item = new DataSourceItem(
					JdbcDataSourceItemUrlParser.buildUrl(schema, name, null), 
					label, 
					DataSourceItemTypes.TYPE_FOLDER);
			items.add(item);
		}
		DbUtils.closeQuietly(rs);

		return items;
	}
	
	private Set<DataSourceItem> loadFolder(Connection connection, String schema, String folder, String filter) throws SQLException, JdbcDataSourceException {
		// Only the exact folder name VIEW yields view items. Every other folder, ALL included,
		// starts as TYPE_TABLE, and the ALL case re-decides per row.
		if (folder.equals(TYPE_VIEW))
			return loadFolderTables(connection, schema, folder, filter, DataSourceItemTypes.TYPE_VIEW);
		else 
			return loadFolderTables(connection, schema, folder, filter, DataSourceItemTypes.TYPE_TABLE);
	}
	
	private Set<DataSourceItem> loadFolderTables(Connection connection, String schema, String folder, String filter, int dsItemType) throws SQLException, JdbcDataSourceException {
		DatabaseMetaData meta = connection.getMetaData();
		// The filter is a JDBC table-name pattern, so "%" matches every name.
		filter = (filter == null || filter.equals("")) ? "%" : filter;  // if null or empty wildcard for all
		// Unlike the other loaders, this is a HashSet, so items come back in no fixed order.
		Set<DataSourceItem> items = new HashSet<DataSourceItem>();
		
		// load the tables associated with the folder
		ResultSet rs = null;
		// A null types array asks for every table type. Otherwise the search is restricted to the
		// one type named by the folder.
		if (folder.equals(TYPE_ALL))
			rs = meta.getTables(null, schema, filter, null);
		else 
			rs = meta.getTables(null, schema, filter, new String[] {folder});
		
		try {
			String name;
			String url;
			DataSourceItem item;
			int count = 0;
			
			while (rs.next()) {
				name = rs.getString(COLUMN_TABLENAME);
				url = JdbcDataSourceItemUrlParser.buildUrl(schema, folder, name); 
				
				// If we are browsing All the tables, then we need
				// to determine if the entity is a table or view
				// and include it in the respective subfolder
				if (folder.equals(TYPE_ALL)) {
					dsItemType = getEntityType(rs);
					// This puts the real type into the url so a later loadTableMetadata queries
					// getTables with TABLE or VIEW instead of ALL. For example,
					// "/sales/ALL/ORDERS" becomes "/sales/VIEW/ORDERS" for a view and
					// "/sales/TABLE/ORDERS" otherwise.
					url = url.replaceFirst(
							"/" + TYPE_ALL + "/",
							(dsItemType == DataSourceItemTypes.TYPE_VIEW) ? "/" + TYPE_VIEW + "/" : "/" + TYPE_TABLE + "/");
				}

				// Only tables and views are included
				if (dsItemType == DataSourceItemTypes.TYPE_TABLE || dsItemType == DataSourceItemTypes.TYPE_VIEW) {
					item = new DataSourceItem(url, name, dsItemType);
					items.add(item);
				}
				
				// The check uses the value before the increment, so rows 1 to 2001 pass and the
				// 2002nd row throws. The result set is still closed by the finally block.
				if (count++ > MAX_ITEMS)
					throw new JdbcDataSourceException("Item count exceeds maximum [" + MAX_ITEMS + "]");
			}	
		} finally {
			DbUtils.closeQuietly(rs);
		}
				
		return items;
	}
	
	private int getEntityType(ResultSet rs) throws SQLException {
		String name = rs.getString(TABLE_TYPE);
		int dsItemType = 5;
		// The match is case-sensitive, and a null TABLE_TYPE throws NullPointerException, because
		// a switch on a null String does. Any other type name keeps the default set above.
		switch (name) {
			case TYPE_TABLE:
				dsItemType = DataSourceItemTypes.TYPE_TABLE;
				break;
			case TYPE_VIEW:
				dsItemType = DataSourceItemTypes.TYPE_VIEW;
				break; 
		}
		
		return dsItemType;
	}
	
	/**
	 * The lookup runs in order: the table row, then its primary key columns, then its columns. All
	 * three use the same name, so the upper-case retry below carries through.
	 */
	private DataSourceEntity loadTableMetadata(Connection connection, JdbcDataSourceItemUrlParser parser) throws SQLException, JdbcDataSourceException {
		DatabaseMetaData meta = connection.getMetaData();
		ResultSet rs = null;
		
		try {			
			// load the table
			boolean isTable = (!parser.getFolder().equals(TYPE_VIEW));
			String name = parser.getEntity();
			rs = meta.getTables(null, parser.getSchema(), name, new String[] {parser.getFolder()});
			if (!rs.next()) {
				// This covers databases that store unquoted names in upper case. The upper-cased
				// name is then used for the key and column lookups too, and only the first
				// matching table row is read.
				name = name.toUpperCase();  // try upper case
				DbUtils.closeQuietly(rs);
				rs = meta.getTables(null, parser.getSchema(), name, new String[] {parser.getFolder()});
				if (!rs.next()) 
					throw new JdbcDataSourceException("Unable to load metadata for table [" + parser.toString() + "]");
			}
			String entityName = rs.getString(COLUMN_TABLENAME);
			DbUtils.closeQuietly(rs);
				
			// load the primary key for the table
			rs = meta.getPrimaryKeys(null, parser.getSchema(), name);
			Set<String> pk = new HashSet<String>();
			String primaryKeyColumn;
			while (rs.next()) {
				primaryKeyColumn = rs.getString(COLUMN_COLUMNNAME);
				pk.add(primaryKeyColumn);
			}			
			
			// load the table fields
			List<Field> fields = new ArrayList<Field>();
			DbUtils.closeQuietly(rs);
			rs = meta.getColumns(null, parser.getSchema(), name, "%");
			while (rs.next()) {
				JdbcField field = new JdbcField();
				String fieldName = rs.getString(COLUMN_COLUMNNAME);
				int sqlType = rs.getInt(COLUMN_DATATYPE);
				String fieldType = JdbcTypeMap.getInstance().getType(sqlType);
				
				field.setType(fieldType);
				field.setName(fieldName);
				field.setJdbcName(fieldName);
				field.setWidth(rs.getInt(COLUMN_COLUMNSIZE));
				field.setPrimaryKey(pk.contains(fieldName));
				try {
					// NULLABLE is 0 for columns that cannot hold NULL, so getBoolean returns false
					// there and the field becomes required. The numeric fallback leaves only the
					// value 1 optional.
					field.setRequired(!rs.getBoolean(COLUMN_NULLABLE));
				} catch (ClassCastException e) {
					// fall back to reading the nullable flag as a number
					int notNull = rs.getInt(COLUMN_NULLABLE);
					field.setRequired(notNull != 1);
				}
				field.setSupported(!fieldType.equals(JdbcTypeMap.TYPE_UNSUPPORTED));
				fields.add(field);
			}
						
			DataSourceEntity entity = 
				new DataSourceEntity(
						entityName, 
						isTable ? DataSourceItemTypes.TYPE_TABLE : DataSourceItemTypes.TYPE_VIEW,
						fields);
					
			return entity;
		} finally {
			// Each earlier result set is closed before rs is reassigned, so only the last one is
			// left to close here.
			DbUtils.closeQuietly(rs);
		}
	}
}
