package com.pb.spectrum.edi;

/**
 * Opaque fixed token used as a table separator; change it only together with every writer and
 * reader.
 */
public interface CommonConstants {
    public static final String TABLE_SEPARATOR = "1B402C57-8301-447A-A94C-7B1D3AA6533C";
}
