// Stand-in for the host's JAXB binding of a settings document's stageOptions element.
package com.pb.spectrum.iosdk.datasource.jdbc.jaxb.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class StageOptions
{
    private List<StageOptionType> stageOption = new ArrayList<>();

    public List<StageOptionType> getStageOption()
    {
        return stageOption;
    }
}
