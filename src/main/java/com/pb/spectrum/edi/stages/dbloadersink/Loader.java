package com.pb.spectrum.edi.stages.dbloadersink;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.iosdk.datasource.Field;

import java.util.List;

/**
 * Base for loaders. Subclasses create and start the worker, and this class turns one DataMap into
 * one delimited input line.
 */
public abstract class Loader {

    public abstract DBLoaderSinkWorker initWorker() throws StageException;

    
    /**
     * This method is used to create and store the row data in StringBuilder.
     * 
     * @param fieldsList The fields of interested Datamap.
     * @param inputDataMap Input DataMap
     * @param isTeradataLoader When the Loader is Teradata type then the isTeradataLoader will be set to true.
     * @return The StringBuilder object is returned having all the row data with delimiter and terminator.
     */
    public StringBuilder getRowData(List<Field> fieldsList, DataMap inputDataMap, Boolean isTeradataLoader) {
        StringBuilder rowData = new StringBuilder();
        int loopCount = 0;
        char delimeter;
        // Teradata input is comma-separated. Every other loader uses the 0x1F unit separator,
        // which matches the DELIMITER of the Postgres COPY.
        if(isTeradataLoader){
        	 delimeter = ',';
        } else {
        	 delimeter = '\u001f';
        }
        for (Field field : fieldsList) {
            if (inputDataMap.get(field.getName()) != null) {
                if (field.getType().equals("datetime")) {
                    if (inputDataMap.get(field.getName()) != null) {
                        String dateTime = inputDataMap.get(field.getName()).toString();
                        // Every "T" becomes a space, which turns the ISO separator between date
                        // and time into the space form.
                        dateTime = dateTime.replace("T", " ");
                        rowData.append(format(dateTime));

                    } else {
                        rowData.append(format(inputDataMap.get(field.getName())));
                    }
                } else {
                    rowData.append(format(inputDataMap.get(field.getName())));
                }
            } 
            loopCount++;
            // The last field gets a newline instead of a delimiter, so each call yields exactly
            // one terminated line. An empty field list yields an empty builder.
            if (loopCount != fieldsList.size()) {
                rowData.append(delimeter);
            } else {
                rowData.append('\n');
            }
        }
        return rowData;
    }

    /**
     * The text of a field's value in the loader's input.
     */
    protected String format(Object value) {
        return String.valueOf(value);
    }
}
