/*
 * Jackson mix-in that exposes the private configuration field as a JSON property of
 * JdbcSourceSettings.
 */
package com.pb.spectrum.edi.stages.jdbc;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceReaderConfiguration;

public class JdbcSourceSettingsMixin {
    @JsonProperty private JdbcDataSourceReaderConfiguration dataSourceReaderConfiguration;
}
