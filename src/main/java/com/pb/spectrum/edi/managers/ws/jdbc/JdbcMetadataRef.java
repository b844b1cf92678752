package com.pb.spectrum.edi.managers.ws.jdbc;

import javax.xml.bind.annotation.XmlType;

// Subtype registered through @XmlSeeAlso on JdbcMetadata.
@XmlType(name = "JdbcMetadataRef")
public class JdbcMetadataRef extends JdbcMetadata {
}
