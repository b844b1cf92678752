-- Stand-in for the Oracle system views and functions that the module's change data capture uses, in an H2
-- database in Oracle mode (see com.g1.dcg.server.db.StandInDatabaseDriver); it runs on each new connection.
-- The LogMiner package (DBMS_LOGMNR) has no stand-in: H2 runs no PL/SQL block.
CREATE ALIAS IF NOT EXISTS TIMESTAMP_TO_SCN FOR 'com.g1.dcg.server.db.OracleCdc.timestampToScn';
CREATE VIEW IF NOT EXISTS V$DATABASE AS SELECT TIMESTAMP_TO_SCN(LOCALTIMESTAMP) AS CURRENT_SCN FROM DUAL;
CREATE VIEW IF NOT EXISTS ALL_TAB_COLUMNS AS SELECT TABLE_SCHEMA AS OWNER, TABLE_NAME, COLUMN_NAME, DATA_TYPE,
    ORDINAL_POSITION AS COLUMN_ID FROM INFORMATION_SCHEMA.COLUMNS;
