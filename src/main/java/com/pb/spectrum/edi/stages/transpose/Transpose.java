/*
 * Dataflow stage that unpivots rows: each input row becomes one output row per configured
 * transpose field. Each output row is built from the input row, with the field's name in the
 * header column and its converted value in the value column. Execution first checks the ADI
 * license and then reads its configuration from the stage settings. setFieldTypeConverter must be
 * called before execute.
 */
package com.pb.spectrum.edi.stages.transpose;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.annotations.DataflowStage;
import com.pb.spectrum.edi.common.FieldTypeConverter;
import com.pb.spectrum.edi.common.transpose.TransposeConfiguration;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.iosdk.datasource.TransposeField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Transpose Stage implementation.
 * 
 */
@DataflowStage(name = "transposestage", licenseModule = "ADI", isPalette = true, isService = false, isPassthrough = false, allowDynamicInputPorts = false, allowDynamicOutputPorts = false, remotable = false, settingsClass = TransposeSettings.class)
public class Transpose implements Stage {
	/**
	 * Used for every output value in execute, so it must be set through the setter beforehand.
	 */
	private FieldTypeConverter fieldTypeConverter = null;

	@Override
	public void execute(StageContext stageContext) throws StageException {
		License license = stageContext.getInterface(License.class);
		license.check("ADI");

		InputPort inputPort = stageContext.getInputPort(0);

		TransposeSettings settings = (TransposeSettings) stageContext.getSettings();
		TransposeConfiguration transposeConfiguration = (TransposeConfiguration) settings.getConfiguration();

		DataMapFactory dataMapFactory = stageContext.getInterface(DataMapFactory.class);
		OutputPort outputPort = stageContext.getOutputPort(0);

		String columnHeader = transposeConfiguration.getColumnHeader();
		String columnValue = transposeConfiguration.getColumnValue();
		List<Field> transposedColumnList = transposeConfiguration.getTransposeFieldList();
		// Without a configured column type, the first transpose field's type becomes the target
		// for all of them; for example, fields Q1 (integer) and Q2 (double) are both converted to
		// integer.
		String outputColumnType = transposeConfiguration.getColumnType();
		if (outputColumnType == null && !transposedColumnList.isEmpty()) {
			outputColumnType = transposedColumnList.get(0).getType();
		}
		// Shared across rows; each row overwrites the same keys with its own values.
		HashMap<String, Object> transposeColumnsMap = new HashMap<String, Object>();

		DataMap inputRow = null;
		while ((inputRow = inputPort.read()) != null) {
			// Values are captured before any removal, because a field deleted from the row could
			// no longer be read when the output rows are built.
			for (Field fd : transposedColumnList) {
				TransposeField trasnposeField = (TransposeField) fd;
				transposeColumnsMap.put(trasnposeField.getName(), inputRow.get(trasnposeField.getName()));
				if (trasnposeField.isDeleteFromDatamap()) {
					inputRow.remove(trasnposeField.getName());
				}
			}
			// Example: row {id=1, Q1=5, Q2=7}, with Q1 and Q2 transposed and deleted, yields
			// {id=1, header=Q1, value=5} and {id=1, header=Q2, value=7}.
			for (Field fd : transposedColumnList) {
				DataMap dm = dataMapFactory.create(inputRow);
				dm.put(columnHeader, fd.getName());
				try {
					dm.put(columnValue,
							fieldTypeConverter.convert(fd.getType(), outputColumnType, (Serializable) transposeColumnsMap.get(fd.getName())));
				} catch (RecordParseException e) {
					// A failed conversion stops the whole stage instead of skipping the row.
					throw new StageException(e);
				}
				outputPort.write(dm);
			}
		}
	}

	/**
	 * Sets the FieldTypeConverter.
	 * 
	 * @param fieldTypeConverter
	 *            The fieldTypeConverter to set.
	 */
	public void setFieldTypeConverter(FieldTypeConverter fieldTypeConverter) {
		this.fieldTypeConverter = fieldTypeConverter;
	}
}
