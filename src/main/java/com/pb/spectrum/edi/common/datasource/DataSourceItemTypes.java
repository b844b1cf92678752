package com.pb.spectrum.edi.common.datasource;

/**
 * Types of data source that might feature in a configuration. These types can
 * be leveraged to provide intelligent switching.
 * 
 */
public interface DataSourceItemTypes {

	/** The data source is a table */
	public static final int TYPE_TABLE = 0;
	/** The data source is a view */
	public static final int TYPE_VIEW = 1;
	/** The data source is a procedure */
	public static final int TYPE_PROCEDURE = 2;
	/** The data source is a schema */
	public static final int TYPE_SCHEMA = 3;
	/** The data source is a folder */
	public static final int TYPE_FOLDER = 4;
	/** The data source is access for read */
	public static final int ACCESS_READ = 0;
	/** The data source is access for write */
	public static final int ACCESS_WRITE = 1;
}
