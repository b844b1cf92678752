package com.pb.spectrum.edi.stages.querycache;

/**
 * Metadata of one column of the local cache table
 *
 */
public class FieldMetadata {
    /**
     * Column name, later the output field name.
     */
    private String name;
    /**
     * java.sql.Types code of the column.
     */
    private int type;
    private int precision;
    private int scale;
    /**
     * Column type name of the source database.
     */
    private String typeName;

    public FieldMetadata(String name, int type, int precision, int scale, String typeName) {
        this.name = name;
        this.type = type;
        this.precision = precision;
        this.scale = scale;
        this.typeName = typeName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public String getTypeName() {
        return typeName;
    }
}
