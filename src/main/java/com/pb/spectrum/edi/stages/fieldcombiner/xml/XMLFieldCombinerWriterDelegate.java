/*
 * Extends the library XML writer so that each record becomes a complete UTF-8 XML document, built
 * in an in-memory buffer and then copied as text into that same record. init must run first: it
 * stores the buffer, wraps it in a buffered UTF-8 writer and creates a StAX2 output factory. Each
 * write makes a new stream writer over that buffered writer and opens the repeating element as
 * root. It then lets the parent write the fields, closes the document through flushStream, copies
 * the bytes out and resets the buffer for the next record. close releases the writer and the
 * buffer.
 */
package com.pb.spectrum.edi.stages.fieldcombiner.xml;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.type.TypeConverterFactory;
import com.g1.dcg.stage.type.TypeManager;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.xml.XMLWriterDelegate;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.stax2.XMLOutputFactory2;
import org.codehaus.stax2.XMLStreamWriter2;

public class XMLFieldCombinerWriterDelegate extends XMLWriterDelegate {
	private static final Log log = LogFactory.getLog(XMLFieldCombinerWriterDelegate.class);
	private XMLOutputFactory2 xmlOutputFactory;
	/**
	 * Kept as ByteArrayOutputStream because toByteArray and reset are needed for each record.
	 */
	private ByteArrayOutputStream output;
	private String OutputColumnName;


	public XMLFieldCombinerWriterDelegate(final TypeManager typeManager, final TypeConverterFactory typeConverterFactory, final Map<String, Serializable> systemOptions) {
		super(typeManager, typeConverterFactory, systemOptions);
	}
	
	public void init(final OutputStream output) throws UnsupportedEncodingException, XMLStreamException {
		// Any OutputStream that is not a ByteArrayOutputStream fails this cast with
		// ClassCastException.
		this.output = (ByteArrayOutputStream) output;
		// The 8192-character buffer is emptied by flushStream after every record, so no text
		// carries over between records.
		writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"), 8192);
		xmlOutputFactory = (XMLOutputFactory2) XMLOutputFactory.newInstance();
		// Woodstox-specific output property; the cast above already needs a StAX2 factory to be
		// the one XMLOutputFactory.newInstance returns.
		xmlOutputFactory.setProperty("com.ctc.wstx.outputFixContent", true);
	}

	/**
	 * Writes the record as a standalone XML document and stores the resulting
	 * text in the output column of the same record.
	 * @param dataMap the record to serialize and to receive the XML text
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void write(final DataMap dataMap) throws DataSourceException {

		try {
			
			// A new stream writer is needed for each record because flushStream closes the
			// previous one; closing a StAX writer leaves the underlying writer open for reuse.
			xmlStreamWriter = (XMLStreamWriter2) xmlOutputFactory.createXMLStreamWriter(writer);
			xmlStreamWriter.writeStartDocument("UTF-8", "1.0");
			// The repeating element becomes the document root, and the parent writes the record's
			// fields inside it.
			xmlStreamWriter.writeStartElement(this.repeatingElement);
			setNamespacesToXmlStreamWriter();
			super.write(dataMap);
			// Ends the root element and the document and pushes all buffered characters into the
			// byte buffer; reading the buffer before this would give partial text.
			flushStream();
			// Decoded as UTF-8 to match the encoding of the writer in init.
			dataMap.put(getOutputColumnName(), new String(output.toByteArray(), StandardCharsets.UTF_8));
			// Without this reset the next record's text would start with this record's document.
			resetStream();
		} catch (XMLStreamException e) {
			throw new DataSourceException(e);
		}
	}

	/**
	 * Sends nested repeating elements straight to the parent's writeRepeatingElementSubRoutine.
	 */
	protected void writeRepeatingElement(String elementName, DataMap data, List<? extends Field> xmlFields)
			throws XMLStreamException, DataSourceException {
		writeRepeatingElementSubRoutine(elementName, data, xmlFields);
	}

	public void close() throws DataSourceException {
		if (log.isDebugEnabled()) {
			// repeatingElementsWritten is the parent's counter.
			log.debug("XML Repeating Elements written: " + repeatingElementsWritten);
		}
		try {
			if (writer != null) {
				writer.close();
				// The buffer is closed only when a writer exists, meaning init has run.
				if (this.output != null) {
					output.close();
				}
			}
		} catch (IOException e) {
			throw new DataSourceException(e);
		}
	}
	public void flushStream() throws DataSourceException {
		try {
			// If no write has happened yet there is no stream writer, and nothing is flushed.
			if(xmlStreamWriter != null) {
				xmlStreamWriter.writeEndElement();
				xmlStreamWriter.writeEndDocument();
				xmlStreamWriter.flush();
				xmlStreamWriter.close();
				if(writer != null) {
					writer.flush();
					output.flush();
				}
			}
		} catch (XMLStreamException | IOException e) {
			throw new DataSourceException(e);
		}
	}
	public void resetStream() {
		if(output != null){
			output.reset();      
		}
	}
	/**
	 * Column that write fills with the XML text; set from the configuration by the worker.
	 */
	public String getOutputColumnName() {
		return OutputColumnName;
	}
	public void setOutputColumnName(String outputColumnName) {
		OutputColumnName = outputColumnName;
	}
	
}
