/*
 * Jackson mix-in that exposes the private configuration field as a JSON property of
 * QueryDBSettings.
 */
package com.pb.spectrum.edi.stages.jdbc;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcQueryableDataSourceReaderConfiguration;

public class QueryDBSettingsMixin {
    @JsonProperty private JdbcQueryableDataSourceReaderConfiguration dataSourceReaderConfiguration;
}
