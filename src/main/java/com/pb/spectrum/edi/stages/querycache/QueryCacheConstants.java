/*
 * Keys for the shared multi-instance context map, plus the #{name} placeholder pattern whose group
 * 1 is the name.
 */
package com.pb.spectrum.edi.stages.querycache;

import java.util.regex.Pattern;

interface QueryCacheConstants {

	String CREATE_CACHE = "Create Cache";
	String DESTROY_CACHE = "Destroy Cache";
	String THREAD_COUNTER = "Thread Counter";
	
	Pattern PARAMETER_PATTERN_RUNTIME = Pattern.compile("\\#\\{([^}]+)\\}");
}
