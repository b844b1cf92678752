package com.pb.spectrum.edi.common.fieldparser;

import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.xml.XMLField;

import java.net.URL;
import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Field parser configuration for fields that hold XML: the fields holding the
 * XML text, the fields to fill from it (by XPath) and the location of an
 * optional schema the XML is validated against.
 */
@XmlRootElement
@XmlType(name = "XMLFieldParserConfiguration")
public class XMLFieldParserConfiguration extends FieldParserConfiguration {

	private String[] xmlFieldNames;
	private List<Field> fields;
	private String protocol;
	private String host;
	private int port = -1;
	private String path;
	private URL schemaUrl;
	private boolean validate;

	public String[] getXmlFieldNames() {
		return xmlFieldNames;
	}

	public void setXmlFieldNames(String[] xmlFieldNames) {
		this.xmlFieldNames = xmlFieldNames;
	}

	/**
	 * Setting XmlElementRef will insure that the "fields" method will return an
	 * instance of XMLField, which we require.
	 */
	@XmlElementWrapper()
	@XmlElementRefs(value = {@XmlElementRef(type = XMLField.class)})
	public List<Field> getFields() {
		return fields;
	}

	public void setFields(List<Field> fields) {
		this.fields = fields;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@XmlTransient
	public URL getSchemaUrl() {
		return schemaUrl;
	}

	public void setSchemaUrl(URL schemaUrl) {
		this.schemaUrl = schemaUrl;
	}

	@XmlTransient
	public boolean isValidate() {
		return validate;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}
}
