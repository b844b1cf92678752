/*
 * Empty implementation of CDCEntitiesDao; neither declares any methods.
 */
package com.pb.spectrum.edi.components.cdc.dao;

public class CDCEntitiesDaoImpl implements CDCEntitiesDao {

}
