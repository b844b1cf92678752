/*
 * Holds the per-field cache settings that JAXB binds under the type name CacheField: the name a
 * field takes in the cache, whether it is a key, and whether a non-key field is stored as a value.
 */
package com.pb.spectrum.edi.stages.writetocache;

import com.g1.dcg.stage.metadata.Field;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is an extended Field
 *
 */
@XmlRootElement
@XmlType(name = "CacheField")
public class CacheField extends Field {

    private String cacheFieldName;
    private boolean includeField;
    /**
     * When true the field becomes a key part whatever includeField says.
     */
    private boolean keyField;

    public String getCacheFieldName() {
        return cacheFieldName;
    }
    public void setCacheFieldName(String cacheFieldName) {
        this.cacheFieldName = cacheFieldName;
    }
    public boolean getIncludeField() {
        return includeField;
    }
    public void setIncludeField(boolean includeField) {
        this.includeField = includeField;
    }
    public boolean getKeyField() {
        return keyField;
    }
    public void setKeyField(boolean keyField) {
        this.keyField = keyField;
    }
}
