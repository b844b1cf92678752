package com.pb.spectrum.edi.stages.spreadsheetsink;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.ReportException;
import com.g1.dcg.stage.Reportable;
import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.annotations.DataflowStage;
import com.pb.spectrum.edi.spreadsheet.impl.SpreadsheetFieldAsposeUtility;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceReader;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfigurationProvider;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderFactory;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderIterator;
import com.pb.spectrum.iosdk.datasource.DataSourceWriter;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterFactory;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.RejectedRecordException;
import com.pb.spectrum.iosdk.datasource.stage.SinkSettings;
import com.pb.spectrum.iosdk.datasource.stream.MultipleFileField;
import com.pb.spectrum.iosdk.datasource.stream.MultipleFileSupport;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceWriterConfiguration;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * This class is the implementation of a Spectrum Technology Platform stage that writes
 * records to a Spreadsheet file.
 */
@DataflowStage(name 			= "spreadsheetsink",
			   isPalette        = true,
               isService        = false,
               isPassthrough    = false,
               allowDynamicInputPorts = false,
               allowDynamicOutputPorts = false,
               remotable        = false,
               settingsClass = SpreadsheetSinkSettings.class
)

public class SpreadsheetSink implements Stage,Reportable {

	private DataSourceReaderFactory dataSourceReaderFactory;
	private DataSourceWriterFactory dataSourceWriterFactory;

	/**
	 * Protocol of local client files, for which multiple file generation is not supported.
	 */
	private static final String ESCLIENT_PROTOCOL 						= "esclient";
	private static final String SINK_PORT_ERROR 	                	= "sink_error_port";

	private static final String FIELD_USERNAME 							= "Username";
	private static final String FIELD_TIMESTAMP 							= "Timestamp";

	/**
	 * Inject the reader DataSource factory dependency to the stage.  You must expose a setter method to allow
	 * the IOC framework to successfully inject the dependency.
	 * @param dataSourceReaderFactory
	 */
	public void setDataSourceReaderFactory(DataSourceReaderFactory dataSourceReaderFactory) {
		this.dataSourceReaderFactory = dataSourceReaderFactory;
	}

	/**
	 * Inject the writer DataSource factory dependency to the stage.  You must expose a setter method to allow
	 * the IOC framework to successfully inject the dependency.
	 * @param dataSourceWriterFactory
	 */
	public void setDataSourceWriterFactory(DataSourceWriterFactory dataSourceWriterFactory) {
		this.dataSourceWriterFactory = dataSourceWriterFactory;
	}

	@Override
	public void execute(StageContext context) throws StageException {

		// The license is read from the classpath and applied before any writer is created.
		// getResourceAsStream yields null when the resource is absent.
		InputStream licStream = this.getClass().getResourceAsStream("/aspose/Aspose.Cells.lic");
		SpreadsheetFieldAsposeUtility.setLicense(licStream);

		DataSourceWriter					dsWriter = null;

		SinkSettings settings 					= (SinkSettings)context.getSettings();
		DataSourceWriterConfiguration 		configuration 	= settings.getWriterConfiguration();
		List<Field>					fieldList   	= configuration.getFields();

		DataMap								dataRec 			=  null;
		InputPort							dataPort 			= context.getInputPort(0);
		String								username		 = context.get("CurrentUser");

		OutputPort							errorPort 		= null;

		// The error port is optional. It is kept only when it exists and is connected. A null
		// errorPort makes rejected records propagate instead of being routed.
		if (context.getNumberOutputPorts() > 0){
			errorPort 	= context.getOutputPort(SINK_PORT_ERROR);
			if (errorPort != null && !errorPort.isConnected()) {
				errorPort = null;
			}
		}

		DataMapFactory 						dataFactory		= context.getInterface(DataMapFactory.class);

		try {
			// dsWriter stays null here when multiple file generation is enabled;
			// it is then created inside the read loop whenever the output filename changes.
			dsWriter = getDataSourceWriter(context, dsWriter, configuration, dataSourceWriterFactory);
			// This must follow getDataSourceWriter, which treats a null writer as the sign that
			// multiple file generation is on.
			MultipleFileField multipleFileField = checkHandleMultipleFile(dsWriter, configuration);
			multipleFileField = getOriginalFilePathForFileName(dsWriter, configuration, multipleFileField);

			while((dataRec = dataPort.read()) != null){

				// if multiple file generation is enabled, then handle file writing during loop
				if(multipleFileField.isEnableMultipleFileGeneration()){
					// The field list captured at start is put back on the shared configuration
					// before each record, so a writer created for a new file starts from the same
					// fields.
					configuration.setFields(fieldList);
					dsWriter = handleMultipleFiles(context, dsWriter, configuration, dataRec, dataSourceWriterFactory, multipleFileField);
				}

				// Write valid data to the target.
				// Data failing validation will be in a RejectedRecordException
				try {
					dsWriter.write(dataRec);
				} catch (RejectedRecordException e) {
					handleRejectedRecords(dataFactory, dataRec, errorPort, username, e);
				}
			}
		} catch (Throwable t) {
			throw new StageException(t);

		} finally{
			if (dsWriter != null) {
				try {
					dsWriter.close();

				} catch (RejectedRecordException e) {
					try {
						handleRejectedRecords(dataFactory, dataRec, errorPort, username, e);
					} catch (RejectedRecordException e1) {
						throw new StageException(e1);
					}

				} catch (DataSourceException e) {
					throw new StageException(e);
				}
			}
		}
	}

	/**
	 * Converts a SpreadsheetSinkSettings to a DataSourceReaderIterator. The DataSourceReaderIterator to
	 * loop through the records in the file.
	 */
	@Override
	public Iterator<DataMap> readData(Settings settings) throws ReportException {
		// Reporting needs an injected reader factory and settings that can supply a reader
		// configuration.
		if(dataSourceReaderFactory == null) {
			throw new IllegalStateException("Reportable stage must be injected with dataSourceReaderFactory: " + settings);
		}

		if(settings instanceof DataSourceReaderConfigurationProvider == false) {
			throw new IllegalArgumentException("Invalid stage settings type: " + settings.getClass());
		}

		try {
			DataSourceReaderConfigurationProvider		settingsProvider	= (DataSourceReaderConfigurationProvider)settings;
			DataSourceReaderConfiguration				readerConfig		= settingsProvider.getReaderConfiguration();

			// The reader is initialized before the iterator is returned, so the caller can consume
			// records immediately.
			DataSourceReader reader = dataSourceReaderFactory.create(readerConfig, null);
			reader.init();
			return new DataSourceReaderIterator(reader);

		} catch (DataSourceException e) {
			throw new ReportException(e);
		}
	}

	/**
	 * Handles the writing of multiple files if multiple file generation is enabled.
	 *
	 */
	public DataSourceWriter handleMultipleFiles(StageContext context, DataSourceWriter dsWriter,
			DataSourceWriterConfiguration configuration, DataMap dataRec,
			DataSourceWriterFactory dataSourceWriterFactory, MultipleFileField multipleFileField) throws MalformedURLException, DataSourceException{

		// The field named by getFieldMultiFile holds each record's target file name. A blank value
		// fails the stage.
		String filePathLocal = (String) dataRec.get(multipleFileField.getStreamDataSourceWriterConfiguration().getFieldMultiFile());
		if(StringUtils.isBlank(filePathLocal)){
			throw new DataSourceException("File name/path contains empty value.");
		}

		// A new writer is opened only when the name differs from the previous record's. Records
		// named A, A, B, A open three writers, and the two A records share the first one.
		if(!multipleFileField.getOriginalFilePath().equals(filePathLocal)){
			if(dsWriter != null){
				dsWriter.close();
			}

			// modify configuration to have new output file location and name
			multipleFileField.setFilePath(getNewConfigurationUrl(multipleFileField.getStreamDataSourceWriterConfiguration(),
					((StreamDataSourceWriterConfiguration) configuration).getUrl(),
					filePathLocal, multipleFileField.getOriginalFilePathForFilename()));
			multipleFileField.setOriginalFilePath(filePathLocal);

			// create new dsWriter
			dsWriter = createAndInitDataSourceWriter(context, multipleFileField.getStreamDataSourceWriterConfiguration(), dataSourceWriterFactory);

		}
		return dsWriter;
	}

	/**
	 * Check if we have a destination file configuration and whether the configuration allows us to handle
	 * multiple files.
	 *
	 */
	public MultipleFileField checkHandleMultipleFile(DataSourceWriter dsWriter, DataSourceWriterConfiguration configuration) throws StageException{

		MultipleFileField multipleFileField = new MultipleFileField();
		// Multiple file generation is rejected for the esclient protocol.
		if (dsWriter == null) { // no writer yet means multiple file generation is configured
			multipleFileField.setStreamDataSourceWriterConfiguration((StreamDataSourceWriterConfiguration) configuration);
			if(ESCLIENT_PROTOCOL.equals(((StreamDataSourceWriterConfiguration) configuration).getUrl().getProtocol())){
				throw new StageException("Generate multiple files feature is not supported for local files");
			}else{
				multipleFileField.setEnableMultipleFileGeneration(true);
			}
		}
		return multipleFileField;
	}

	/**
	 * Get the configuration output file path
	 *
	 */
	public MultipleFileField getOriginalFilePathForFileName(DataSourceWriter dsWriter, DataSourceWriterConfiguration configuration, MultipleFileField multipleFileField){
		String originalFilePathForFileName = null;
		if(dsWriter == null){
			// This is the folder part of the configured output path. For example,
			// "/data/out/report.xlsx" gives "/data/out/". Per-record file names are resolved
			// against it.
			originalFilePathForFileName = FilenameUtils.getFullPath(((StreamDataSourceWriterConfiguration) configuration).getUrl().getPath());
		}
		multipleFileField.setOriginalFilePathForFilename(originalFilePathForFileName);
		return multipleFileField;
	}

	/**
	 * Modify/update the destination file in the URL. Replaces the output file name/path with the
	 * name/path we got from the field in the input record.
	 *
	 */
	public String getNewConfigurationUrl(StreamDataSourceWriterConfiguration streamDataSourceWriterConfiguration, URL originalUrl, String filePathLocal, String originalFilePathForFileName) throws MalformedURLException{
		String filePath = checkFilePath(filePathLocal, originalFilePathForFileName);

		// Protocol, host, port and query of the configured URL are kept, and only the path
		// changes. Query parameters such as input=false therefore carry over to each file.
		URL newUrl = new URL(originalUrl.getProtocol(),
				originalUrl.getHost(),
				originalUrl.getPort(),
				filePath + "?"+originalUrl.getQuery());

		streamDataSourceWriterConfiguration.setUrl(newUrl);
		// The resolved path is returned, not the URL. handleMultipleFiles stores it in the
		// MultipleFileField.
		return filePath;
	}

	/**
	 * Creates the DataSource writer up front unless multiple file generation is enabled, in which case
	 * the writer is created in the read loop and null is returned.
	 *
	 */
	public DataSourceWriter getDataSourceWriter(StageContext context, DataSourceWriter dsWriter,
			DataSourceWriterConfiguration configuration, DataSourceWriterFactory dataSourceWriterFactory) throws DataSourceException{

		// The writer is created up front for non-stream configurations and for stream
		// configurations without multiple file support enabled.
		if(StreamDataSourceWriterConfiguration.class.isAssignableFrom(configuration.getClass())){
			if (!(((MultipleFileSupport) configuration).isEnableMultiFile())){ // without multiple file generation, create ds writer here and not in the loop
				dsWriter = createAndInitDataSourceWriter(context, configuration, dataSourceWriterFactory);
			}
		}else{ // for non-stream configurations, create ds writer here and not in the loop
			dsWriter = createAndInitDataSourceWriter(context, configuration, dataSourceWriterFactory);
		}
		return dsWriter;
	}

	/**
	 * Create the DataSource writer
	 *
	 */
	public DataSourceWriter createAndInitDataSourceWriter(StageContext context, DataSourceWriterConfiguration configuration, DataSourceWriterFactory dataSourceWriterFactory) throws DataSourceException{
		// init runs before returning because callers write to the writer right away.
		DataSourceWriter dsWriter = dataSourceWriterFactory.create(configuration, context);
		dsWriter.init();
		return dsWriter;
	}

	/**
	 * Process records that failed writing to the output. Store the data as output in a DataMap and
	 * write it to the SINK_PORT_ERROR output port.
	 *
	 */
	protected void handleRejectedRecords(DataMapFactory dataFactory, DataMap dataRec, OutputPort errorPort,
			String username,RejectedRecordException e) throws RejectedRecordException{

		if (errorPort == null){
			throw e; // without an error port the rejection is propagated
		}else{

			RejectedRecordException nextException = e;
			DataMap 				errorRecord 	= null;

			DataMap					targetRecord 	= (dataRec != null) ? dataRec : null;

			// One timestamp is shared by every error record produced from this rejection.
			Date				timeStamp	= new Date();

			// With a chain of several rejections, each one gets a fresh record. Only a single
			// rejection reuses and modifies the input record itself.
			if (nextException.getNextException() != null){
				targetRecord = null;
			}

			while(nextException != null) {// nextException method returns null when there are no more exceptions in the chain

				errorRecord = targetRecord;
				if (errorRecord == null){
					errorRecord = dataFactory.create();
				}
				errorRecord.put(FIELD_USERNAME, username);
				// change time to a string
				errorRecord.put(FIELD_TIMESTAMP, timeStamp.toString());

				errorRecord.put("Status", "F");
				// Exception data is put last, so its keys override Username, Timestamp and Status
				// when names collide.
				errorRecord.putAll(nextException.getExceptionData());

				errorPort.write(errorRecord);

				e = nextException;
				nextException = e.getNextException();
			}
		}
	}

	private String checkFilePath(String filePath,String originalFilePathForFileName){
		// concat returns the record value normalized when it is absolute, and null when ".."
		// climbs past the root. The check below then requires the result to lie in the output
		// folder. For example, with folder "/data/out/", "sub/x.xlsx" gives "/data/out/sub/x.xlsx"
		// and is accepted, while "../x.xlsx" gives "/data/x.xlsx" and is rejected.
		String resolvedPath = FilenameUtils.concat(originalFilePathForFileName,filePath);
		if (resolvedPath == null || !isWithinFolder(resolvedPath, originalFilePathForFileName)) {
			throw new IllegalArgumentException("File name/path is outside the output folder: " + filePath);
		}
		return resolvedPath;
	}

	private static boolean isWithinFolder(String resolvedPath, String folder){
		String base = FilenameUtils.normalize(folder);
		// With no base folder, only relative paths are accepted.
		if (StringUtils.isEmpty(base)) {
			return FilenameUtils.getPrefixLength(resolvedPath) == 0;
		}
		// The trailing separator keeps "/data/out" from matching "/data/output/x.xlsx".
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return resolvedPath.startsWith(base);
	}
}
