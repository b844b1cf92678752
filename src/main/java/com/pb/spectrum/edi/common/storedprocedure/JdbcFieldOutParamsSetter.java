/*
 * Translates a configured field type name into a JDBC out-parameter registration at a given index
 * of a CallableStatement. Names are compared case-insensitively against a fixed chain of
 * java.sql.Types codes. A cursor type is passed to SpecialTypeSetter, and any unrecognised name is
 * registered as Types.OTHER.
 */
package com.pb.spectrum.edi.common.storedprocedure;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

public class JdbcFieldOutParamsSetter {

	/**
	 * Registers the out parameter in a CallableStatement object with a data type.
	 */
    public static void registerOutParams(CallableStatement callableStatement,
                                         int index, String dataType) throws SQLException {
    	
    	// Checked only when assertions are enabled; otherwise a null statement fails with
    	// NullPointerException at the first registerOutParameter call.
    	assert callableStatement != null : "callableStatement cannot be null";
    	
        // A missing type still registers the slot, as Types.NULL, rather than leaving the index
        // unregistered.
        if (dataType == null) {
            callableStatement.registerOutParameter(index, Types.NULL);
        } else if (dataType.equalsIgnoreCase("string")) {
            callableStatement.registerOutParameter(index, Types.VARCHAR);
        } else if (dataType.equalsIgnoreCase("integer")) {
            callableStatement.registerOutParameter(index, Types.INTEGER);
        } else if (dataType.equalsIgnoreCase("long")) {
            callableStatement.registerOutParameter(index, Types.BIGINT);
        } else if (dataType.equalsIgnoreCase("float")) {
            callableStatement.registerOutParameter(index, Types.FLOAT);
        } else if (dataType.equalsIgnoreCase("double")) {
            callableStatement.registerOutParameter(index, Types.DOUBLE);
        } else if (dataType.equalsIgnoreCase("boolean")) {
        	/*
        	 *  Fall back to BIT where the driver rejects BOOLEAN
        	 */
        	try {
        		 // Only the exception from the BOOLEAN attempt is swallowed; if the BIT retry also
        		 // fails, that SQLException reaches the caller.
        		 callableStatement.registerOutParameter(index, Types.BOOLEAN);
			} catch (SQLException e) {
				callableStatement.registerOutParameter(index, Types.BIT);
			}   
        } else if (dataType.equalsIgnoreCase("bigdecimal")) {
            callableStatement.registerOutParameter(index, Types.DECIMAL);
        } else if (dataType.equalsIgnoreCase("dateTime")) {
            callableStatement.registerOutParameter(index, Types.TIMESTAMP);
        } else if (dataType.equalsIgnoreCase("date")) {
            callableStatement.registerOutParameter(index, Types.DATE);
        } else if (dataType.equalsIgnoreCase("time")) {
            callableStatement.registerOutParameter(index, Types.TIME);
        } else if (dataType.equalsIgnoreCase("ref cursor")) {
        	SpecialTypeSetter.setOracleCursor(callableStatement, index);
        } else {
            // Names with no branch here, such as "bytearray", end up as Types.OTHER.
            callableStatement.registerOutParameter(index, Types.OTHER);
        }

    }
}
