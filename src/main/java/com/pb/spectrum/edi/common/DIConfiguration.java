package com.pb.spectrum.edi.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Base of the stage configurations read from settings XML with JAXB.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class DIConfiguration {
}
