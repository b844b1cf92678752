/*
 * Parses a dataflow stage's settings string into a DOM root element and reads values from it by
 * XPath, delegating both steps to the platform's marshaller and XML helpers.
 */
package com.pb.spectrum.edi.lineage.manager;

import com.g1.cdq.util.xml.AbstractMarshaller;
import com.pb.spectrum.api.metadata.stage.DataflowStageInfo;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

class XMLUtil extends AbstractMarshaller {

    @Override
    public String getNodeValue(Node node, String xpath) {
        return super.getNodeValue(node, xpath);
    }
    
	
	public Element getElement(DataflowStageInfo dataFlowStageInfo) {
		String xmlString = dataFlowStageInfo.getSettings();
		// Missing or empty settings give null, which callers treat as nothing to record.
		if(xmlString == null || xmlString.isEmpty()) {
			return null;
		}		
		Element root = null;
        try {
        	root = com.g1.cdq.util.XMLUtil.createDocument(xmlString).getDocumentElement();
        } catch (ParserConfigurationException | SAXException |IOException e) {
        	// Parse failures become unchecked, so the lineage callers need not declare them.
        	throw new RuntimeException(e);
        }
        
        return root;
		
	} 

}
