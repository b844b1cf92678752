/*
 * Runs a configured stored procedure and writes its results to the first output port: rows of each
 * returned result set, rows of a cursor-type output parameter, and one record of output parameter
 * values. `execute` checks the license and gets an already executed `CallableStatement` from
 * `StoredProcedureExecutor`. It then hands the statement to `handleProcedureInOutResultset`, which
 * drains the results in order. The configured result-set fields are split by
 * `StoredProcedureHelper` into one field list per result set, consumed in order of arrival. The
 * statement and its connection are closed quietly in `finally`.
 */
package com.pb.spectrum.edi.stages.storedprocedure;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.annotations.DataflowStage;
import com.pb.spectrum.edi.common.storedprocedure.ParameterField;
import com.pb.spectrum.edi.common.storedprocedure.ResultSetField;
import com.pb.spectrum.edi.common.storedprocedure.StoredProcedureConfiguration;
import com.pb.spectrum.edi.common.storedprocedure.StoredProcedureException;
import com.pb.spectrum.edi.common.storedprocedure.StoredProcedureHelper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.dbutils.DbUtils;

@DataflowStage(name = "storedprocedure", licenseModule = "ADI", isPalette = true, isService = false, isPassthrough = false, allowDynamicInputPorts = false, allowDynamicOutputPorts = false, remotable = false, settingsClass = StoredProcedureSettings.class)

/***
 * StoredProcedure Source Stage Class. This is responsible for executing stored
 * procedures with Input, Output and/or Result parameters
 * 
 */

public class StoredProcedure implements Stage {

	@Override
	public void execute(StageContext stageContext) throws StageException {

		// The license is checked before any connection is opened.
		License license = (License) stageContext.getInterface(License.class);
		license.check("ADI");

		// The output port is taken by index, not by name.
		OutputPort outputPort = stageContext.getOutputPort(0);

		StoredProcedureSettings settings = (StoredProcedureSettings) stageContext.getSettings();

		StoredProcedureConfiguration spConfiguration = (StoredProcedureConfiguration) settings.getConfiguration();

		StoredProcedureExecutor spExecutor = new StoredProcedureExecutor();

		DataMapFactory dataMapFactory = stageContext.getInterface(DataMapFactory.class);

		Connection con = null;
		CallableStatement stmt = null;
		try {
			stmt = spExecutor.getExecutedStatement(spConfiguration, stageContext.getOptions());
			// The connection is taken from the statement so both are closed together in `finally`;
			// if execution fails, both are null and `closeQuietly` ignores them.
			con = stmt.getConnection();
			handleProcedureInOutResultset(outputPort, spConfiguration, stmt, dataMapFactory);
		} catch (StoredProcedureException | SQLException e1) {
			throw new StageException(e1);
		} finally {
			DbUtils.closeQuietly(stmt);
			DbUtils.closeQuietly(con);
		}

	}

	public void handleProcedureInOutResultset(OutputPort outputPort, StoredProcedureConfiguration spConfiguration,
			CallableStatement stmt, DataMapFactory dataMapFactory) throws StageException {
		try {
			List<ParameterField> parameterFieldList = spConfiguration.getParameterFieldList();
			List<ResultSetField> rsFieldList = spConfiguration.getResultsetFieldList();

			// Entry i holds the fields used for the i-th result set read below.
			List<List<ResultSetField>> mulResultListOfList = StoredProcedureHelper
					.multipleResultsetFieldList(rsFieldList);
			ResultSet rs = null;
			int resultsetCount = 0;
			// Under JDBC, `getMoreResults` is false both for an update count and at the end, and
			// `getUpdateCount` returns -1 only when no results remain. The loop therefore also
			// steps past update counts, for which `getResultSet` returns null.
			do {
				rs = stmt.getResultSet();

				// Result sets are skipped unread when no result-set fields are configured;
				// `resultsetCount` advances only when one is consumed.
				if (rs != null && !rsFieldList.isEmpty()) {
					iterateResultset(outputPort, dataMapFactory, mulResultListOfList.get(resultsetCount++), rs);

				}
				// `rs` is closed but not reset, so after the loop it reflects the last
				// `getResultSet` call.
				if (rs != null)
					DbUtils.closeQuietly(rs);
			} while (stmt.getMoreResults() || stmt.getUpdateCount() != -1);
			// JDBC parameter indexes are 1-based; `index` is incremented before use, so the first
			// parameter is read at 1.
			int index = 0;
			int resultsetCursorCount = 0;

			// Collects every parameter's direction and type; used only to decide whether to write
			// the parameter record.
			Set<String> parametersProperties = new HashSet<String>();
			DataMap dataMap = dataMapFactory.create();

			for (ParameterField parameterField : parameterFieldList) {

				parametersProperties.add(parameterField.getDirection());
				parametersProperties.add(parameterField.getType());
				index++;
				if (!parameterFieldList.isEmpty() && !parameterField.getDirection().equals("IN")) {
					// A cursor parameter is iterated only while `rs` is null, meaning the loop
					// above ended without a result set and no earlier cursor was read. Its rows
					// use the field lists starting again at entry 0.
					if (rs == null
							&& StoredProcedureHelper.getSpecialTypeList().contains(parameterField.getType())
							&& stmt.getObject(index) instanceof ResultSet) {
						rs = (ResultSet) stmt.getObject(index);
						iterateResultset(outputPort, dataMapFactory, mulResultListOfList.get(resultsetCursorCount++),
								rs);
						continue;
					}
					// RESULTSET-direction parameters are never copied into the parameter record.
					if (!"RESULTSET".equalsIgnoreCase(parameterField.getDirection())) {
						StoredProcedureHelper.fillParameterDataMap(dataMap, stmt, parameterField, index);
					}
				}
			}

			// The single parameter record is written only if some direction or type equals "OUT"
			// or "RETURN"; with only IN and INOUT parameters, the filled values are not written.
			if (parametersProperties.contains("OUT") || parametersProperties.contains("RETURN")) {
				outputPort.write(dataMap);

			}

		} catch (SQLException e) {
			throw new StageException(e);
		}

	}

	/**
	 * Returns true as soon as any special type is present in the set; an empty type list gives
	 * false.
	 */
	public static boolean checkSpecialTypes(Set<String> parametersProperties, List<String> specialTypeList) {

		boolean ispecialType = false;
		for (String specialType : specialTypeList) {

			if (parametersProperties.contains(specialType)) {
				ispecialType = true;
				break;
			}

		}
		return ispecialType;

	}

	/**
	 * This method is called from multiple places. In this method the result
	 * set is iterated and the pipeline is populated
	 * 
	 * @param outputPort
	 * @param dataMapFactory
	 * @param rsFieldList
	 * @param rs
	 * @throws SQLException
	 */
	public void iterateResultset(OutputPort outputPort, DataMapFactory dataMapFactory,
			List<ResultSetField> rsFieldList, ResultSet rs) throws SQLException {
		// Each row becomes a new map filled only with required fields. The result set is not
		// closed here; callers own it.
		DataMap dataMap = null;
		while (rs.next()) {
			dataMap = dataMapFactory.create();

			for (ResultSetField rsField : rsFieldList) {
				if (rsField.isRequired())
					StoredProcedureHelper.fillResultsetDataMap(dataMap, rs, rsField);
			}
			outputPort.write(dataMap);

		}

	}

}
