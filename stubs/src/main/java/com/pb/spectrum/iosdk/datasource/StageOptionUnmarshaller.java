// Stand-in for the host's reader of a settings' stageOptions element: stageOption/key and defaultValue.
package com.pb.spectrum.iosdk.datasource;

import com.g1.cdq.util.xml.AbstractMarshaller;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StageOptionUnmarshaller extends AbstractMarshaller
{
    private final Element element;

    public StageOptionUnmarshaller(Element element)
    {
        this.element = element;
    }

    public Map<String, String> getStageOptions()
    {
        Map<String, String> options = new LinkedHashMap<>();
        if (element != null)
        {
            NodeList nodes = getNodes(element, "stageOption");
            for (int i = 0; i < nodes.getLength(); i++)
            {
                options.put(getNodeValue(nodes.item(i), "key"), getNodeValue(nodes.item(i), "defaultValue"));
            }
        }
        return options;
    }
}
