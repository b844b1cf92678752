/*
 * Builds a DbLoaderSinkConfiguration of the right database kind from settings XML. The constructor
 * first picks the database by searching the raw XML text for a configuration element name, then
 * parses the text and keeps the root element. build creates a JAXB context for the matching
 * concrete configuration class and unmarshals that element into it.
 */
package com.pb.spectrum.edi.stages.dbloadersink;

import com.g1.cdq.util.XMLUtil;
import com.pb.spectrum.iosdk.datasource.dbloadersink.DB2DbLoaderSinkConfiguration;
import com.pb.spectrum.iosdk.datasource.dbloadersink.DbLoaderSinkConfiguration;
import com.pb.spectrum.iosdk.datasource.dbloadersink.OracleDbLoaderSinkConfiguration;
import com.pb.spectrum.iosdk.datasource.dbloadersink.PostgresLoaderSinkConfiguration;
import com.pb.spectrum.iosdk.datasource.dbloadersink.TeradataDbLoaderSinkConfiguration;

import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class DbLoaderSinkSettingsBuilder {

	private Element element;
	private Database database;

	private enum Database {
		ORACLE,
		DB2,
		POSTGRESQL,
		TERADATA ;
	}

	public DbLoaderSinkSettingsBuilder(String settingsXml) throws ParserConfigurationException, SAXException, IOException {
		database = getDatabase(settingsXml);
		Document document = XMLUtil.createDocument(settingsXml);
		element = document.getDocumentElement();

	}

	/**
	 * This is a plain substring search over the whole text, tried in the order Oracle, DB2,
	 * PostgreSQL, Teradata, so the first name found wins. For example, text containing both
	 * oracleDbLoaderSinkConfiguration and teradataDbLoaderSinkConfiguration gives ORACLE. Returns
	 * null when none of the four names appears.
	 */
	private Database getDatabase(String settingsXml) {
		Database database = null;
		if (StringUtils.contains(settingsXml, "oracleDbLoaderSinkConfiguration")) {
			database = Database.ORACLE;
		} else if (StringUtils.contains(settingsXml, "db2DbLoaderSinkConfiguration")) {
			database = Database.DB2;
		} else if (StringUtils.contains(settingsXml, "postgresLoaderSinkConfiguration")) {
			database = Database.POSTGRESQL;
		} else if (StringUtils.contains(settingsXml, "teradataDbLoaderSinkConfiguration")) {
			database = Database.TERADATA;
		}
		return database;
	}

	public DbLoaderSinkConfiguration build() throws JAXBException {
		DbLoaderSinkConfiguration configuration = null;
		JAXBContext context;
		Unmarshaller unMarshaller;

		// database is null when no element name matched, and a switch on a null enum throws
		// NullPointerException, which DbLoaderSinkSettings.initialize reports as an error. A
		// JAXBException from any case passes to the caller.
		switch (database) {
		case ORACLE:
			// Each call to build creates a new JAXBContext, bound only to the one matching class.
			context = JAXBContext.newInstance(OracleDbLoaderSinkConfiguration.class);
			unMarshaller = context.createUnmarshaller();
			configuration = (OracleDbLoaderSinkConfiguration) unMarshaller.unmarshal(element);
			break;
		case DB2:
			context = JAXBContext.newInstance(DB2DbLoaderSinkConfiguration.class);
			unMarshaller = context.createUnmarshaller();
			configuration = (DB2DbLoaderSinkConfiguration) unMarshaller.unmarshal(element);
			break;
		case POSTGRESQL:
			context = JAXBContext.newInstance(PostgresLoaderSinkConfiguration.class);
			unMarshaller = context.createUnmarshaller();
			configuration = (PostgresLoaderSinkConfiguration) unMarshaller.unmarshal(element);
			break;
		case TERADATA:
			context = JAXBContext.newInstance(TeradataDbLoaderSinkConfiguration.class);
			unMarshaller = context.createUnmarshaller();
			configuration = (TeradataDbLoaderSinkConfiguration) unMarshaller.unmarshal(element);
			break;
		default:
			break;
		}
		return configuration;
	}
}
