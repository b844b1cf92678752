// Stand-in for the host's base of stage settings builders: the settings XML parsed, namespace-aware.
package com.pb.spectrum.iosdk.datasource;

import com.g1.cdq.util.XMLUtil;

import org.w3c.dom.Element;

public abstract class AbstractSettingsBuilder
{
    protected Element element;

    protected AbstractSettingsBuilder(String xml) throws Exception
    {
        element = XMLUtil.createDocument(xml).getDocumentElement();
    }
}
