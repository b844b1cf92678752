// Stand-in for the host's XSD validation of XML readers (Woodstox with its MSV schema support): the schema
// is read once, from the first stream given; each reader handed over is validated against it, its
// problems are recorded and raised when the row read is checked.
package com.pb.spectrum.iosdk.datasource.xml;

import com.pb.spectrum.iosdk.datasource.DataSourceException;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.codehaus.stax2.XMLStreamReader2;
import org.codehaus.stax2.validation.XMLValidationProblem;
import org.codehaus.stax2.validation.XMLValidationSchema;
import org.codehaus.stax2.validation.XMLValidationSchemaFactory;

public class SchemaValidationHandler
{
    private XMLValidationSchema schema;
    private final List<String> problems = new ArrayList<>();

    public void setValidationProblemHandler(InputStream schemaStream, XMLStreamReader2 reader) throws XMLStreamException
    {
        if (schema == null)
        {
            schema = XMLValidationSchemaFactory.newInstance(XMLValidationSchema.SCHEMA_ID_W3C_SCHEMA)
                    .createSchema(schemaStream);
        }
        problems.clear();
        reader.setValidationProblemHandler(problem -> {
            if (problem.getSeverity() >= XMLValidationProblem.SEVERITY_ERROR)
            {
                problems.add(problem.getMessage());
            }
        });
        reader.validateAgainst(schema);
    }

    /** Raises the problems recorded while the row was read, when validating. */
    public void checkSchemaValidationError(boolean validate, List<Serializable> row) throws DataSourceException
    {
        if (validate && !problems.isEmpty())
        {
            String message = "Schema validation failed: " + String.join("; ", problems);
            problems.clear();
            throw new DataSourceException(message);
        }
    }
}
