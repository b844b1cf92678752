/*
 * A dataflow stage that reads records from the first input port, parses configured fields of each
 * record with a worker, and writes each record to "output_port". The worker comes from the
 * injected factory, is chosen by the configuration in FieldParserSettings, lives for one execute
 * call and is closed in finally. A record whose parse fails is still written, marked with a
 * failure status. Configuration errors end the stage.
 */
package com.pb.spectrum.edi.stages.fieldparser;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.annotations.DataflowStage;
import com.pb.spectrum.edi.common.fieldparser.FieldParserConfiguration;
import com.pb.spectrum.iosdk.datasource.RecordParseException;

@DataflowStage(name = "fieldparser", licenseModule = "ADI", isService = false, isPassthrough = true, remotable = false, settingsClass = FieldParserSettings.class)
public class FieldParser implements Stage {
	private static final String PORT_OUTPUT = "output_port";
	private FieldParserWorkerFactory workerFactory;


	public void setWorkerFactory(FieldParserWorkerFactory workerFactory) {
		this.workerFactory = workerFactory;
	}
	
	@Override
	public void execute(StageContext context) throws StageException {
        License license = (License) context.getInterface(License.class);
        license.check("ADI");

		final OutputPort outputPort = context.getOutputPort(PORT_OUTPUT);
		final InputPort inputPort = context.getInputPort(0);

		if (outputPort == null) {
			throw new StageException("No output port defined on source.");
		}
		// With an unconnected output, no input is read and no worker is created.
		if (!outputPort.isConnected()) {
			return;
		}
		FieldParserSettings fieldParserSettings = (FieldParserSettings) context.getSettings();
		FieldParserConfiguration configuration = fieldParserSettings.getConfiguration();
		FieldParserWorker worker = null;
		try {
			// One worker is created per execution, so its parser, reader and schema stream state
			// serve only this run.
			worker = workerFactory.create(configuration, context);
			DataMap data = null;
			// read returns null at the end of input, which ends the loop.
			while ((data = inputPort.read()) != null) {
				try {
					worker.parseFields(data);
					outputPort.write(data);
				} catch (RecordParseException e) {
					handleRejectedRecords(data, outputPort, e);
				}
			}
		} catch (FieldParserException exception) {
			// A FieldParserException from worker creation or from parseFields, such as no source
			// fields being selected, ends the whole stage.
			throw new StageException(exception);
		} finally {
			if (worker != null) {
				try {
					// A close failure thrown inside finally replaces any exception already
					// propagating.
					worker.close();
				} catch (FieldParserException e) {
					throw new StageException(e);
				}
			}
		}

	}

	protected void handleRejectedRecords(final DataMap dataMap, OutputPort outputPort, final RecordParseException e) {
		// The rejected record keeps any fields written before the failure, plus Status "F" and the
		// exception reason in Status.Description.
		dataMap.put("Status", "F");
		dataMap.put("Status.Description", e.getReason());
		outputPort.write(dataMap);
	}
}
