package com.pb.spectrum.edi.common;

/**
 * Maps to the runtime options DataIntegration processor.  
 * <p />
 */
public enum DIStageRuntimeOptions {
    /**
     * The stored option key is "Connection", not the constant name.
     */
    ConnectionName("Connection");

    private String value;

    private DIStageRuntimeOptions(String value) {
        this.value = value;
    }

    public String getValue() {
        return (this.value);
    }
}
