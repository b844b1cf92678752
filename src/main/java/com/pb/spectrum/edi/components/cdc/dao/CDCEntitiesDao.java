/*
 * Empty interface with no declared operations; it adds no behaviour.
 */
package com.pb.spectrum.edi.components.cdc.dao;

public interface CDCEntitiesDao {
}
