// Stand-in for the host's JAXB binding of a settings document's stageOption element.
package com.pb.spectrum.iosdk.datasource.jdbc.jaxb.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"key", "defaultValue"})
public class StageOptionType
{
    private String key;
    private String defaultValue;

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }
}
