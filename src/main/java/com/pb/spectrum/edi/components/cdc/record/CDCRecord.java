/*
 * A map type from string keys to any values, adding no methods of its own.
 */
package com.pb.spectrum.edi.components.cdc.record;

import java.util.Map;

public interface CDCRecord extends Map<String, Object> {

}
