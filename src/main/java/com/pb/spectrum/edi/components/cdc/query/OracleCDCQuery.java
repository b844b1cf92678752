/*
 * Abstract CDCQuery that adds no members; subclasses implement every interface method.
 */
package com.pb.spectrum.edi.components.cdc.query;

public abstract class OracleCDCQuery implements CDCQuery {
}
