/*
 * Base for query cache workers. It holds the stage configuration, its lookup definitions and a
 * DataMap of per-field fallback values, and it sends result DataMaps to the stage's first output
 * port. The constructor reads the lookup definitions from the configuration, creates an empty
 * error DataMap through the stage's DataMapFactory and binds output port 0. Subclasses then call
 * updateDefaultErrorValue for each configured field to fill that map, and call writeToOutputPort
 * to emit records.
 */
package com.pb.spectrum.edi.stages.querycache;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.StageContext;
import com.pb.spectrum.api.datetime.Date;
import com.pb.spectrum.api.datetime.DateTime;
import com.pb.spectrum.api.datetime.Time;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

/**
 * Abstract Class for Query Cache workers
 *
 */
public abstract class AbstractQueryCacheWorker implements QueryCacheWorker {
    /**
     * QueryCache QueryCacheConfiguration Model Object.
     */
    private QueryCacheConfiguration queryCacheConfiguration;
    /**
     * LookupDefinition Object List
     */
    private List<LookupDefinition> keys;
    /**
     * Default values
     */
    private static final String DEFAULT_STRING_VALUE = "<NULL>";

    /**
     * OutPut Port
     */
    private OutputPort outputPort = null;

    /**
     * Marks a string field's default error value as the empty string; DEFAULT_STRING_VALUE instead
     * means no entry is put at all.
     */
    private static final String BLANK_VALUE = "<EMPTY>";

    /**
     * To hold default error values
     */
    protected DataMap defaultErrorDataMap;

    /**
     * @return list of the LookupDefinition objects
     */
    public List<LookupDefinition> getKeys() {
        return keys;
    }

    /**
     *
     * @param keys List of the LookupDefinition objects
     */
    public void setKeys(List<LookupDefinition> keys) {
        this.keys = keys;
    }

    /**
     *
     * @return QueryCacheConfiguration model objects
     */
    public QueryCacheConfiguration getQueryCacheConfiguration() {
        return queryCacheConfiguration;
    }

    /**
     * Initializes the lookup keys, the default error DataMap and the output port
     * @param configuration Object of the QueryCacheConfiguration
     * @param stageContext Provides the interface to get stage output port
     */
    public AbstractQueryCacheWorker(
                    QueryCacheConfiguration configuration, StageContext stageContext) {
        this.queryCacheConfiguration = configuration;
        this.setKeys(this.queryCacheConfiguration.getLookupDefinitionList());
        DataMapFactory dataMapFactory =
                        stageContext.getInterface(DataMapFactory.class);
        // Starts empty; updateDefaultErrorValue adds at most one entry per field, and only for
        // field types it recognizes.
        this.defaultErrorDataMap = dataMapFactory.create();

        // Only port 0 is used, so every record passed to writeToOutputPort goes there.
        this.outputPort = stageContext.getOutputPort(0);
    }

    /**
     * To update the datatype and default error value
     * @param queryCacheField fields of the QueryCacheConfiguration.
     * @throws QueryCacheException Exception thrown for parse error.
     */
    protected void updateDefaultErrorValue(QueryCacheField queryCacheField) throws QueryCacheException {
        // Type names are matched ignoring case; a type that matches none of the branches puts
        // nothing, so that field gets no default error value.
        if (queryCacheField.getType().getName().equalsIgnoreCase("string")) {
            // A default of <EMPTY> stores "", <NULL> stores nothing, and any other text is stored
            // unchanged.
            if (queryCacheField.getDefaultErrorValue().compareTo(BLANK_VALUE) == 0) {
                defaultErrorDataMap.put(queryCacheField.getName(), "");
            } else if (queryCacheField.getDefaultErrorValue().compareTo(DEFAULT_STRING_VALUE) != 0) {
                defaultErrorDataMap.put(queryCacheField.getName(),
                        queryCacheField.getDefaultErrorValue());
            }
        } else if (queryCacheField.getType().getName().equalsIgnoreCase("integer")) {
           // Numeric parses throw an unchecked NumberFormatException on bad text, which leaves
           // this method as is rather than as a QueryCacheException.
           defaultErrorDataMap.put(queryCacheField.getName(),
                           Integer.parseInt(queryCacheField.getDefaultErrorValue()));
        } else if (queryCacheField.getType().getName().equalsIgnoreCase("long")) {
           defaultErrorDataMap.put(queryCacheField.getName(),
                           Long.parseLong(queryCacheField.getDefaultErrorValue()));
        } else if (queryCacheField.getType().getName().equalsIgnoreCase("float")) {
           defaultErrorDataMap.put(queryCacheField.getName(),
                           Float.parseFloat(queryCacheField.getDefaultErrorValue()));
        } else if (queryCacheField.getType().getName().equalsIgnoreCase("double")) {
           defaultErrorDataMap.put(queryCacheField.getName(),
                           Double.parseDouble(queryCacheField.getDefaultErrorValue()));
        } else if (queryCacheField.getType().getName().equalsIgnoreCase("boolean")) {
           // parseBoolean never fails: only "true", in any letter case, gives true; any other text
           // gives false.
           defaultErrorDataMap.put(queryCacheField.getName(),
                           Boolean.parseBoolean(queryCacheField.getDefaultErrorValue()));
        } else if (queryCacheField.getType().getName().equalsIgnoreCase("bigdecimal")) {
           defaultErrorDataMap.put(queryCacheField.getName(),
                           new BigDecimal(queryCacheField.getDefaultErrorValue()));
        } else if (queryCacheField.getType().getName().equalsIgnoreCase("date")) {
           defaultErrorDataMap.put(queryCacheField.getName(),
                           Date.valueOf(queryCacheField.getDefaultErrorValue()));
        } else if (queryCacheField.getType().getName().equalsIgnoreCase("time")) {
           defaultErrorDataMap.put(queryCacheField.getName(),
                           Time.valueOf(queryCacheField.getDefaultErrorValue()));
        } else if (queryCacheField.getType().getName().equalsIgnoreCase("datetime")) {
           String dateValue = queryCacheField.getDefaultErrorValue();
           // Timestamp.valueOf expects yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
           // IllegalArgumentException otherwise; fractional seconds are dropped in the DateTime
           // built below.
           Timestamp timestamp = Timestamp.valueOf(dateValue);
           Calendar calendar = Calendar.getInstance();
           calendar.setTime(timestamp);
           // Calendar counts months from 0, so March comes back as 2 and the +1 makes the DateTime
           // month 3; the other fields are taken as they are.
           defaultErrorDataMap.put(queryCacheField.getName(),
                         new DateTime(calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH) + 1,
                                        calendar.get(Calendar.DAY_OF_MONTH),
                                        calendar.get(Calendar.HOUR_OF_DAY),
                                        calendar.get(Calendar.MINUTE),
                                        calendar.get(Calendar.SECOND)));
        }
    }

    /**
     * Write the DataMap to Output Port
     * @param outputDataMapList DataMap Object List.
     */
    protected void writeToOutputPort(List<DataMap> outputDataMapList) {
        // Records are written in list order; an empty list writes nothing.
        for (DataMap dataMap : outputDataMapList) {
            outputPort.write(dataMap);
        }
    }
}
