package com.pb.spectrum.edi.components.cache;

/**
 * Enum which lists the types which are supported during Serialization and Deserialization
 */
public enum DataMapType {

	  /**
	   * Each code must equal the constant's declaration position, because getType indexes values()
	   * by code.
	   */
	  NULL (0),
	  STRING (1),
	  OBJECT (2),
	  INTEGER (3),
	  LONG (4),
	  FLOAT (5),
	  DOUBLE (6), 
	  BOOLEAN (7);

	  private final byte value;
	  private DataMapType (int value) {
	    this.value = (byte) value;
	  }
	  public byte value () { return this.value; }

	  /**
	   * Cached copy of values(), so lookups avoid a fresh array per call.
	   */
	  private static DataMapType[] values = null;
	  
	  public static DataMapType getType (int value) {
	    if (values == null) {
	      values = DataMapType.values();
	    }

	    return (value <= 127 && value > -128) ? values[value] : OBJECT;
	  }

	  /**
	   * Return the Type based on the value passed
	   * @param value type of the enum
	   * @return DataMapType for the value
	   */
	  public static DataMapType getType (byte value) {
	    if (values == null) {
	      values = DataMapType.values();
	    }

	    return values[value];
	  }
	}
