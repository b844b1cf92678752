package com.pb.spectrum.edi.jdbc.runtime.exceptionhandling;

import java.sql.PreparedStatement;

/**
 * A statement being executed, with the parameter object it was prepared for (may be null).
 */
public class PreparedStatementWithParam {
	private PreparedStatement prepareStatement;
	private Object param;

	public PreparedStatementWithParam(PreparedStatement prepareStatement, Object param) {
		this.prepareStatement = prepareStatement;
		this.param = param;
	}

	public PreparedStatement getPrepareStatement() {
		return prepareStatement;
	}

	public Object getParam() {
		return param;
	}
}
