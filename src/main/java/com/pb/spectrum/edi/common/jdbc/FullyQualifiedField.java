package com.pb.spectrum.edi.common.jdbc;

/**
 * Describes a database field.
 *
 *
 */
public class FullyQualifiedField {
    private String fieldName;
    private String tableName;
    private String tableAlias;
    private String schemaName;
    private String dataType;
    private String quoteString; //For databases that require double quotes to be used for schema, table and field names (Oracle, Postgres)

    public FullyQualifiedField() {
    }

    public FullyQualifiedField(String quoteString) {
        this.quoteString = quoteString;
    }

    public FullyQualifiedField(String fieldName, String tableName,
                               String tableAlias, String schemaName, String dataType, String quoteString) {
        this.fieldName = fieldName;
        this.tableName = tableName;
        this.tableAlias = tableAlias;
        this.schemaName = schemaName;
        this.dataType = dataType;
        this.quoteString = quoteString;
    }

    /**
     * Generated a full qualified field name. When table alias is null, the from
     * clause should be constructed as follows FROM schemaName.tablename When
     * table alias is not null, it should be constructed as follows: FROM
     * schemaName.tablename tableAlias
     */
    public String getFullyQualifiedFieldName() {
        // Without a table name the field name is returned bare, with no qualifier.
        if (this.tableName == null)
            return this.fieldName;
        // An alias takes precedence over schema.table: schema S, table T, field F give S.T.F, and
        // alias a gives a.F.
        String qualifier = this.tableAlias != null ? this.tableAlias
                : this.schemaName + "." + this.tableName;

        return qualifier + "." + this.fieldName;
    }


    /**
     * Used in case care about whether schema, table, and field names need to be surrounded
     * by quotes(Oracle, Postgresql).
     */
    public String getFullyQualifiedQuotedFieldName() {
        if (this.tableName == null)
            return this.fieldName;

        // "*" stays unquoted so a qualified wildcard such as "a".* still selects all columns.
        // fieldName must not be null once tableName is set.
        String quotedFieldName = this.fieldName.equals("*")
                ? this.fieldName
                : quoteString + this.fieldName + quoteString;

        // With quote " this gives "a"."F" for alias a, or "S"."T"."F" without an alias.
        String quotedQualifier = this.tableAlias != null ?
                quoteString + this.tableAlias + quoteString
                : quoteString + this.schemaName + quoteString + "."
                + quoteString + this.tableName + quoteString;

        return quotedQualifier + "." + quotedFieldName;
    }

    /**
     * Generates fully qualified Table Name.
     */
    public String getFullyQualifiedTableName() {
        return this.schemaName + "." + this.tableName;
    }

    /**
     * Generates fully qualified Table Name, quoting schema and table with the given quote.
     */
    public String getFullyQualifiedQuotedTableName(String quote) {
        // Uses the quote passed in, not this field's quoteString.
        return quote + this.schemaName + quote + "."
                + quote + this.tableName + quote;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getSchemaName() {
        return this.schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getDataType() {
        return this.dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getTableAlias() {
        return this.tableAlias;
    }

    public void setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias;
    }


    public String getQuoteString() {
        return quoteString;
    }

    public void setQuoteString(String quoteString) {
        this.quoteString = quoteString;
    }
}
