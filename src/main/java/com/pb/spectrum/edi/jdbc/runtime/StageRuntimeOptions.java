/*
 * Each constant carries the option key returned by getValue. ConnectionName maps to "Connection";
 * the others use their own names.
 */
package com.pb.spectrum.edi.jdbc.runtime;

public enum  StageRuntimeOptions {

    PreSqlCommand("PreSqlCommand"),
    SqlCommand("SqlCommand"),
    PostSqlCommand("PostSqlCommand"),
    ConnectionName("Connection");

	private String value;

	private StageRuntimeOptions(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
