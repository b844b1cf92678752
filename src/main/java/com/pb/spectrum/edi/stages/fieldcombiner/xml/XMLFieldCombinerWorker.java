/*
 * Turns each record into its own XML document text and stores that text in the record's output
 * column by handing all the work to one writer delegate. The constructor copies the fields,
 * repeating element, output column and namespaces from the configuration into the delegate, then
 * initialises it over an in-memory byte buffer. combineFields writes one record, and close
 * releases the delegate's writer and buffer. The delegate and its buffer are shared by every
 * record this worker handles, so records are combined one at a time.
 */
package com.pb.spectrum.edi.stages.fieldcombiner.xml;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.type.TypeConverterFactory;
import com.g1.dcg.stage.type.TypeManager;
import com.pb.spectrum.edi.common.fieldcombiner.XMLFieldCombinerConfiguration;
import com.pb.spectrum.edi.stages.fieldcombiner.FieldCombinerException;
import com.pb.spectrum.edi.stages.fieldcombiner.FieldCombinerWorker;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.RecordParseException;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

public class XMLFieldCombinerWorker  implements FieldCombinerWorker {
	private XMLFieldCombinerWriterDelegate xmlFieldCombinerWriterDelegate;

	public XMLFieldCombinerWorker(XMLFieldCombinerConfiguration configuration, Map<String, Serializable> dataSourceOptions, TypeManager typeManager, TypeConverterFactory typeConverterFactory) throws FieldCombinerException {
		xmlFieldCombinerWriterDelegate = new XMLFieldCombinerWriterDelegate(typeManager, typeConverterFactory, dataSourceOptions);
		xmlFieldCombinerWriterDelegate.setFields(configuration.getFields());
		xmlFieldCombinerWriterDelegate.setRepeatingElement(configuration.getRepeatingElement());
		xmlFieldCombinerWriterDelegate.setOutputColumnName(configuration.getOutputColumnName());
		xmlFieldCombinerWriterDelegate.setNamespaces(configuration.getXmlNamespaceDetails());
		try {
			// The delegate casts its stream to ByteArrayOutputStream, so the buffer passed here
			// must be of that type.
			xmlFieldCombinerWriterDelegate.init(new ByteArrayOutputStream());
		} catch (UnsupportedEncodingException | XMLStreamException e) {
			throw new FieldCombinerException(e);
		}
	}

	@Override
	public void combineFields(DataMap dataMap) throws FieldCombinerException,RecordParseException {
		try {
			// Library write failures are wrapped as FieldCombinerException.
			xmlFieldCombinerWriterDelegate.write(dataMap);
		} catch (DataSourceException e) {
			throw new FieldCombinerException(e);
		}
	}

	@Override
	public void close() throws FieldCombinerException {
		try {
			// Closes the delegate's writer and buffer, so no further records can be combined after
			// this.
			xmlFieldCombinerWriterDelegate.close();
		} catch (DataSourceException e) {
			throw new FieldCombinerException(e);
		}
	}
}
