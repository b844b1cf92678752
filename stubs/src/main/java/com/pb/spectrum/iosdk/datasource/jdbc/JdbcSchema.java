// Stand-in for the host's interface of what lists the fields of a JDBC entity.
package com.pb.spectrum.iosdk.datasource.jdbc;

import com.pb.spectrum.iosdk.datasource.Field;

import java.util.List;

public interface JdbcSchema
{
    List<Field> getFields();
}
