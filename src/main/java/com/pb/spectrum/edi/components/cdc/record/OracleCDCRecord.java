/*
 * Abstract CDCRecord with no members; subclasses supply every Map method.
 */
package com.pb.spectrum.edi.components.cdc.record;

public abstract class OracleCDCRecord implements CDCRecord {
}
