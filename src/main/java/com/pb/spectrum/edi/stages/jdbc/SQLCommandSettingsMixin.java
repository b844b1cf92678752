/*
 * Jackson mix-in that serializes the private sqlCommandConfiguration field and ignores unknown
 * properties when reading.
 */
package com.pb.spectrum.edi.stages.jdbc;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pb.spectrum.iosdk.datasource.sqlcommand.SQLCommandConfiguration;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SQLCommandSettingsMixin {
	@JsonProperty
	private SQLCommandConfiguration sqlCommandConfiguration;
}
