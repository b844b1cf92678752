/*
 * Extends JdbcDataSourceProvider and redeclares createDataSourceEntity with the identical
 * signature, adding no other methods.
 */
package com.pb.spectrum.edi.managers.config;

import com.pb.spectrum.edi.common.jdbc.JdbcDataSourceException;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;

public interface JdbcDataSourceManager extends JdbcDataSourceProvider {


    @Override
    int createDataSourceEntity(JdbcDataSourceWriterConfiguration cmd) throws JdbcDataSourceException;

}
