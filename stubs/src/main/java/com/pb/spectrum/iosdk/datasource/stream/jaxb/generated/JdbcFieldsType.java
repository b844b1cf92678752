// Stand-in for the host's JAXB binding of a settings document's fields element (jdbcField items).
package com.pb.spectrum.iosdk.datasource.stream.jaxb.generated;

import com.pb.spectrum.iosdk.datasource.jdbc.jaxb.generated.JdbcFieldType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class JdbcFieldsType
{
    private List<JdbcFieldType> jdbcField = new ArrayList<>();

    public List<JdbcFieldType> getJdbcField()
    {
        return jdbcField;
    }
}
