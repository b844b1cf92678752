package com.pb.spectrum.edi.jdbc.runtime.exceptionhandling;

import com.pb.spectrum.iosdk.datasource.RejectedRecordException;

import java.util.Map;

public class JDBCDataSourceExceptionUtil {

	/**
	 * The rejection of a record: the cause's message, and the record's fields as the exception data.
	 */
	public static RejectedRecordException createRejectedRecordException(Exception exception, Map record) {
		RejectedRecordException rejected = new RejectedRecordException(exception.getMessage(), record);
		rejected.initCause(exception);
		return rejected;
	}
}
