/*
 * Collects column-to-literal pairs during a parse-tree walk, keyed by column name in first-seen
 * order, with each column holding every literal paired with it. Pairing works by parity: when the
 * combined count of names and literals seen is even, the newest name and literal are joined, and
 * literalValue holds a literal that arrived before its name. State is never cleared, so one
 * instance accumulates across walks.
 */
package com.pb.spectrum.edi.components.queryparser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.pb.spectrum.edi.components.queryparser.SQLiteParser.Column_nameContext;
import com.pb.spectrum.edi.components.queryparser.SQLiteParser.Literal_valueContext;

public class SQLiteChildListener extends SQLiteBaseListener {

	List<String> columnList = new ArrayList<String>();
	List<String> valueList = new ArrayList<String>();
	String literalValue = null;
	Map<Object, List<Object>> columnNameValueMap = new LinkedHashMap<Object, List<Object>>();

	@Override
	public void enterLiteral_value(Literal_valueContext ctx) {
		// For a = 1, a then 1 reaches count 2 and 1 is added to a's list; for 1 = a, 1 waits in
		// literalValue until a arrives.
		valueList.add(ctx.getText());
		int index = columnList.size() + valueList.size();
		if (index % 2 == 0) {
			if (literalValue == null && columnList.size() > 0) {
				List<Object> columnValues = columnNameValueMap.get(columnList.get(columnList.size() - 1));
				columnValues.add(ctx.getText());
			} else {
				literalValue = null;
			}
		} else {
			literalValue = ctx.getText();
		}
	}

	@Override
	public void enterColumn_name(Column_nameContext ctx) {
		columnList.add(ctx.any_name().getText());
		if (!columnNameValueMap.containsKey(ctx.any_name().getText())) {
			columnNameValueMap.put(ctx.any_name().getText(), new ArrayList<Object>());
		}
		List<Object> columnValues = columnNameValueMap.get(ctx.any_name().getText());
		int index = columnList.size() + valueList.size();
		if (index % 2 == 0) {
			if (literalValue != null) {
				columnValues.add(literalValue);
				literalValue = null;
			}
		}
	}

	public Map<Object, List<Object>> getColumnNameValueMap() {
		return columnNameValueMap;
	}

	public Object[] getValueList() {
		return valueList.toArray();
	}

	public Object[] getColumnList() {
		return columnList.toArray();
	}

}
