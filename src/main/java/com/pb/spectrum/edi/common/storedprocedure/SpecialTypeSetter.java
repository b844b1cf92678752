package com.pb.spectrum.edi.common.storedprocedure;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * Holds out-parameter registrations that need a vendor-specific type code.
 */
public class SpecialTypeSetter {

	/**
	 * This method is used for setting the ResultSet type parameter for Oracle.
	 * 
	 * The type code used for the Oracle cursor is -10.
	 * 
	 */
	public static void setOracleCursor(CallableStatement callableStatement, int index) throws SQLException {
		// Passed as a plain int, so this class imports no driver class.
		callableStatement.registerOutParameter(index, -10);
	}

}
