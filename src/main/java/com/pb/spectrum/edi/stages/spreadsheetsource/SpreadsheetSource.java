/*
 * Copies rows from a spreadsheet data source to the output port and turns rows that fail to parse
 * into status records on an optional error port. `execute` sets the spreadsheet library license
 * and resolves the ports. It then builds a reader from the settings' reader configuration through
 * the injected factory, calls `init`, and reads until `read` returns null or the stage is
 * cancelled. The reader is closed in `finally`. `setDataSourceReaderFactory` must be called before
 * `execute`, because the factory is used there without a null check.
 */
package com.pb.spectrum.edi.stages.spreadsheetsource;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.annotations.DataflowStage;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceReaderConfiguration;
import com.pb.spectrum.edi.spreadsheet.impl.SpreadsheetFieldAsposeUtility;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceReader;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderFactory;
import com.pb.spectrum.iosdk.datasource.RecordParseException;

import java.io.InputStream;
import java.util.Date;

/**************************************************************************
 * Spreadsheet Source Stage
 *
 **************************************************************************/
@DataflowStage(name="spreadsheetsource",isPalette=true,isService=false,
		   isPassthrough=false,allowDynamicInputPorts=false,allowDynamicOutputPorts=false,
	           remotable=false,settingsClass=SpreadsheetSourceSettings.class)
public class SpreadsheetSource implements Stage {

	/**
	 * Ports are looked up by these names, not by index.
	 */
	private static final String PORT_OUTPUT = "output_port";
	private static final String PORT_ERROR = "error_port";
	/**
	 * Field names of the record `handleMalformedRecord` writes to the error port.
	 */
	private static final String FIELD_JOBID = "JobID";
	private static final String FIELD_USERNAME = "Username";
	private static final String FIELD_TIMESTAMP = "Timestamp";
	private static final String FIELD_RECORD = "Record";
	private static final String FIELD_REASON = "Reason";
	private static final String MALFORMED_RECORD_ERROR = "MalformedRecordError";

	/**
	 * Injected through the setter; if it is still null, `execute` fails with a
	 * `NullPointerException` that is wrapped in a `StageException`.
	 */
	private DataSourceReaderFactory dataSourceReaderFactory;

	public void setDataSourceReaderFactory(DataSourceReaderFactory dataSourceReaderFactory) {
		this.dataSourceReaderFactory = dataSourceReaderFactory;
	}

	@Override
	public void execute(StageContext stageContext) throws StageException {
		// `getResourceAsStream` returns null when the license file is not on the classpath.
		final InputStream in = this.getClass().getResourceAsStream("/aspose/Aspose.Cells.lic");
		SpreadsheetFieldAsposeUtility.setLicense(in);
		DataSourceReader dataSourceReader = null;
		
		try {
			String username = stageContext.get("CurrentUser");
			String jobIdStr = stageContext.get("JobID");
			OutputPort outputPort = stageContext.getOutputPort(PORT_OUTPUT);

			// A missing output port is an error, but an unconnected one (next check) ends the
			// stage quietly before any reader is created.
			if (outputPort == null) {
				throw new StageException("No output port defined on source.");
			}

			if (!outputPort.isConnected()) {
				return;
			}

			OutputPort errorPort = null;
			// The error port is resolved only when the stage has more than one output port;
			// otherwise `errorPort` stays null and malformed rows are dropped.
			if (stageContext.getNumberOutputPorts() > 1) {
				errorPort = stageContext.getOutputPort(PORT_ERROR);
			}

			DataMapFactory dataMapFactory = stageContext.getInterface(DataMapFactory.class);

			SpreadsheetSourceSettings sourceSettings = (SpreadsheetSourceSettings) stageContext.getSettings();
			SpreadsheetDataSourceReaderConfiguration readerConfiguration = (SpreadsheetDataSourceReaderConfiguration) sourceSettings.getReaderConfiguration();


			dataSourceReader = dataSourceReaderFactory.create(readerConfiguration, stageContext);
			dataSourceReader.init();
			// Starting with a non-null map matters: when `read` throws on the first row, `data`
			// keeps this value, so the loop condition still holds and reading goes on.
			DataMap data = dataMapFactory.create();

			do
			{
				try
				{

					data = dataSourceReader.read();

					// read() returns null once there is no more data
					if (data != null){
					outputPort.write(data);
						}
				}
				catch (RecordParseException rpe)
				{
					// After a parse error, `data` still holds the previous non-null value, so one
					// bad row skips only itself rather than ending the loop.
					handleMalformedRecord(dataMapFactory, errorPort, jobIdStr, username, rpe);
				}
			}
			while (data != null && !stageContext.isCancelled());// Check for cancel in prolonged write calls.
		}
		catch (Throwable t) {
			// The `StageException` thrown for a missing port above is caught here too and wrapped
			// a second time.
			throw new StageException(t); // wrap in standard-issue stage exception
		}
		finally{
			if (dataSourceReader != null){
				try{
					dataSourceReader.close();
				}
				catch(DataSourceException dex){
					// An exception thrown from `finally` replaces any exception already
					// propagating from the try block.
					throw new StageException(dex);
				}
			}
		}
	}

	/**
	 * Writes a record describing the malformed input to the error port, if one is present.
	 * 
	 * @param dataMapFactory
	 * @param errorPort
	 * @param jobIdStr
	 * @param username
	 * @param rpe
	 */
	protected void handleMalformedRecord(DataMapFactory dataMapFactory, OutputPort errorPort, String jobIdStr, String username, RecordParseException rpe) {
		// With no error port, the malformed row is silently discarded.
		if (errorPort != null)
		{
			DataMap data = dataMapFactory.create();


			data.put(FIELD_JOBID, jobIdStr);
			data.put(FIELD_USERNAME, username);
			// The timestamp is the moment the error record is built, in `Date.toString` format and
			// the default time zone.
			data.put(FIELD_TIMESTAMP, new Date().toString());
			data.put(FIELD_RECORD, rpe.getRecord());
			data.put(FIELD_REASON, rpe.getReason());

			// `Status` "F" plus a code and description mark the record as a failure; the
			// description repeats the parse reason.
			data.put("Status","F");
			data.put("Status.Code", MALFORMED_RECORD_ERROR);
			data.put("Status.Description", rpe.getReason());


			errorPort.write(data);
		}
	}
}
