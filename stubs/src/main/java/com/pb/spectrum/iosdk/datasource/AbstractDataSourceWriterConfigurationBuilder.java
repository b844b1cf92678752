// Stand-in for the host's base of writer configuration builders.
package com.pb.spectrum.iosdk.datasource;

import com.g1.cdq.util.xml.AbstractMarshaller;
import com.g1.cdq.util.xml.MarshallerException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class AbstractDataSourceWriterConfigurationBuilder extends AbstractMarshaller
{
    protected Element element;

    protected AbstractDataSourceWriterConfigurationBuilder(Element element)
    {
        this.element = element;
    }

    public abstract DataSourceWriterConfiguration build() throws MarshallerException;

    /** Settings every sink shares: none beyond what each writer's builder reads. */
    protected void populate(DataSourceWriterConfiguration configuration)
    {
    }

    public long getLongValue(Node node, String path, long defaultValue)
    {
        String value = getNodeValue(node, path);
        return value == null || value.trim().isEmpty() ? defaultValue : Long.parseLong(value.trim());
    }

    /** The first node at the path, or null. */
    public Node getNode(Element parent, String path)
    {
        return getNodes(parent, path).item(0);
    }
}
