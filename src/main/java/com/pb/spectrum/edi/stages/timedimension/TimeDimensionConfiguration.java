package com.pb.spectrum.edi.stages.timedimension;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Time Dimension configuration: the root element of the stage's settings.
 */
@XmlRootElement
public class TimeDimensionConfiguration {
}
