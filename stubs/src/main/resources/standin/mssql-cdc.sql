-- Stand-in for Microsoft SQL Server's change data capture objects that the module uses, in an H2 database in
-- MSSQLServer mode (see com.g1.dcg.server.db.StandInDatabaseDriver); it runs on each new connection.
CREATE SCHEMA IF NOT EXISTS dbo;
CREATE SCHEMA IF NOT EXISTS sys;
CREATE SCHEMA IF NOT EXISTS cdc;
SET SCHEMA dbo;
CREATE TABLE IF NOT EXISTS sys.databases (name VARCHAR(128) PRIMARY KEY, is_cdc_enabled BOOLEAN NOT NULL);
INSERT INTO sys.databases SELECT DATABASE(), FALSE WHERE NOT EXISTS (SELECT 1 FROM sys.databases);
CREATE SEQUENCE IF NOT EXISTS cdc.lsn_sequence;
CREATE TABLE IF NOT EXISTS cdc.lsn_time_mapping (start_lsn BIGINT PRIMARY KEY, tran_end_time TIMESTAMP NOT NULL);
CREATE TABLE IF NOT EXISTS cdc.change_tables (capture_instance VARCHAR(256) PRIMARY KEY, source_schema VARCHAR(128) NOT NULL,
    source_table VARCHAR(128) NOT NULL, start_lsn BIGINT NOT NULL, captured_column_list VARCHAR(8000) NOT NULL,
    create_date TIMESTAMP NOT NULL);
CREATE VIEW IF NOT EXISTS sys.tables AS SELECT t.TABLE_NAME AS name, t.TABLE_SCHEMA AS schema_name,
    EXISTS (SELECT 1 FROM cdc.change_tables c WHERE c.source_schema = t.TABLE_SCHEMA AND c.source_table = t.TABLE_NAME)
        AS is_tracked_by_cdc
    FROM INFORMATION_SCHEMA.TABLES t WHERE t.TABLE_TYPE = 'BASE TABLE' AND t.TABLE_SCHEMA NOT IN ('sys', 'cdc');
CREATE ALIAS IF NOT EXISTS sys.sp_cdc_enable_db FOR 'com.g1.dcg.server.db.SqlServerCdc.enableDb';
CREATE ALIAS IF NOT EXISTS sys.sp_cdc_disable_db FOR 'com.g1.dcg.server.db.SqlServerCdc.disableDb';
CREATE ALIAS IF NOT EXISTS sys.sp_cdc_enable_table FOR 'com.g1.dcg.server.db.SqlServerCdc.enableTable';
CREATE ALIAS IF NOT EXISTS sys.sp_cdc_disable_table FOR 'com.g1.dcg.server.db.SqlServerCdc.disableTable';
CREATE ALIAS IF NOT EXISTS sys.sp_cdc_help_change_data_capture FOR 'com.g1.dcg.server.db.SqlServerCdc.helpChangeDataCapture';
CREATE ALIAS IF NOT EXISTS sys.fn_cdc_get_min_lsn FOR 'com.g1.dcg.server.db.SqlServerCdc.getMinLsn';
CREATE ALIAS IF NOT EXISTS sys.fn_cdc_get_max_lsn FOR 'com.g1.dcg.server.db.SqlServerCdc.getMaxLsn';
CREATE ALIAS IF NOT EXISTS sys.fn_cdc_increment_lsn FOR 'com.g1.dcg.server.db.SqlServerCdc.incrementLsn';
