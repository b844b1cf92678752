package com.pb.spectrum.edi.activity.sql;

import com.g1.cdq.util.XMLUtil;
import com.g1.dcg.activity.ActivityContext;
import com.g1.dcg.activity.ActivityException;
import com.g1.dcg.activity.ActivityTemplate;
import com.g1.dcg.stage.DataSourceFactory;
import com.g1.dcg.stage.ValidationException;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.iosdk.datasource.DataSourceException;

import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Runs the configured SQL through SQLActivityWorker. The configuration comes from the XML settings
 * parsed in setup.
 */
public class SQLActivity implements ActivityTemplate {

    public static final String TYPE = "com.pb.spectrum.edi.activity.sql.SQLActivity";

    private String settingsStr;
    private SQLActivityConfiguration configuration = null;
    private DataSourceFactory dataSourceFactory = null;

    public SQLActivity(DataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    public void setSettingsStr(String settingsStr) {
        this.settingsStr = settingsStr;
    }

    @Override
    public void stop() throws ActivityException {
    }

    @Override
    public long execute(ActivityContext activityContext) throws ActivityException, ValidationException {
        // With no configuration or a blank statement, execute does nothing and still returns 0.
        if ((configuration != null) && (StringUtils.isNotBlank(configuration.getSqlStatement()))) {
            try {
                // A new worker per run, so each execution opens and closes its own connection.
                SQLActivityWorker modifier = new SQLActivityWorker(dataSourceFactory, configuration);
                modifier.runActivity();
            } catch (DataSourceException e) {
                throw new ActivityException(e);
            }
        }
        return 0;
    }


    @Override
    public void teardown() {
    }

    @Override
    public void setup() throws ActivityException, ValidationException {
        try {
            // Parse or unmarshal failures become a ValidationException holding only the exception
            // message.
            Element element = XMLUtil.createDocument(settingsStr).getDocumentElement();

            JAXBContext jaxbContext = JAXBContext.newInstance(SQLActivityConfiguration.class);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

            configuration = (SQLActivityConfiguration) jaxbUnmarshaller.unmarshal(element);
        } catch (JAXBException | ParserConfigurationException | SAXException | IOException e) {
            ValidationResults validationResults = new ValidationResults();
            validationResults.addError(e.getMessage());
            throw new ValidationException(validationResults);
        }
    }

}
