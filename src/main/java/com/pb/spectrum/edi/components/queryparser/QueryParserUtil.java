/*
 * Builds a map from column name to value text by plain string and regex work, not by the SQLite
 * parser: an INSERT is split into its column list and values list, while any other statement is
 * scanned for "col" = 'value' pairs.
 */
package com.pb.spectrum.edi.components.queryparser;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryParserUtil {
	
	public static Pattern PARAMETER_PATTERN = Pattern.compile("\"\\w+\"\\s*=\\s*'([^']*)'");
	public static Map parseQueryParamters(String st, String operationType) {
		Map<String, String> map = new HashMap<String, String>();
		if(operationType.equals("INSERT")) {
			String stSplit[] = st.split("values");
			int startColumnIndex = stSplit[0].indexOf("(");
			int lastColumnIndex = stSplit[0].lastIndexOf(")");
			int startValueIndex = stSplit[1].indexOf("(");
			int lastValueIndex = stSplit[1].lastIndexOf(")");
			
			String stColumnArray[] = stSplit[0].substring(startColumnIndex + 1, lastColumnIndex).split(",");
			// Splits only on commas followed by an even number of single quotes, so commas inside
			// quoted values survive: (1,'a,b') gives 1 and 'a,b'.
			String stValueArray[] = stSplit[1].substring(startValueIndex + 1, lastValueIndex).split(",(?=(?:[^']*'[^']*')*[^']*$)");
			
			for(int i =0; i < stColumnArray.length; i++) {
				map.put(stColumnArray[i].replace("\"", ""), stValueArray[i].replace("'", ""));
			}
		}else {
			Matcher matcher = PARAMETER_PATTERN.matcher(st);
			String parameter = null;
			while(matcher.find()) {
				parameter =  matcher.group(0);
				String stKeyValue[] = parameter.split("=", 2);
				// putIfAbsent keeps the first value when a column name repeats.
				map.putIfAbsent(stKeyValue[0].replace("\"", "").trim(), stKeyValue[1].replace("'", "").trim());
			}
		}
		return map;
	}
}
