/*
 * Holds the JAXB-bound stage configuration: the target cache name, the list of fields and a
 * write-through flag. WriteToCacheSettingsBuilder fills it from the settings XML, and
 * WriteToCacheWorker reads it.
 */
package com.pb.spectrum.edi.stages.writetocache;

import com.g1.dcg.stage.metadata.Field;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * A POJO which represents the WriteToCache configuration.
 *
 */
@XmlRootElement
@XmlType(name = "WriteToCacheConfiguration")
@XmlAccessorType(XmlAccessType.FIELD)
public class WriteToCacheConfiguration {

    /**
     * The wrapped list accepts both plain Field and CacheField elements. WriteToCacheWorker casts
     * every entry to CacheField, so in practice each entry has to be one.
     */
    @XmlElementWrapper
    @XmlElementRefs({ @XmlElementRef(type = Field.class), @XmlElementRef(type = CacheField.class) })
    private List<Field> fieldsList;
    /**
     * Names the runtime cache and is the key for the manager's configuration lookup and for the
     * persisted entity.
     */
    private String cacheName;
    private boolean writeThrough;

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public List<Field> getFieldsList() {
        return fieldsList;
    }

    public void setFieldsList(List<Field> fieldsList) {
        this.fieldsList = fieldsList;
    }

    public boolean isWriteThrough() {
        return writeThrough;
    }

    public void setWriteThrough(boolean writeThrough) {
        this.writeThrough = writeThrough;
    }

}
