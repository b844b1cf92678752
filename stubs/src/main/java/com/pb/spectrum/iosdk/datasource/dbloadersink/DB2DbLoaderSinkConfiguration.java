// Stand-in for the host's configuration of the DB2 DB Loader (LOAD through the command line processor): the
// dump and message file folders (prefixes), the warning limit, FASTPARSE, the exception table, the
// parallelism and the indexing mode.
package com.pb.spectrum.iosdk.datasource.dbloadersink;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DB2DbLoaderSinkConfiguration extends DbLoaderSinkConfiguration
{
    private String logFile;
    private String badFile;
    private boolean fastParse;
    private int maxErrors;
    private String exceptiontableName;
    private String exceptiontableSchema;
    private String unrecoverable;
    private Integer cpu = 0;
    private Integer disk = 0;
    private String indexingMode;

    public String getLogFile()
    {
        return logFile;
    }

    public void setLogFile(String logFile)
    {
        this.logFile = logFile;
    }

    public String getBadFile()
    {
        return badFile;
    }

    public void setBadFile(String badFile)
    {
        this.badFile = badFile;
    }

    public boolean isFastParse()
    {
        return fastParse;
    }

    public void setFastParse(boolean fastParse)
    {
        this.fastParse = fastParse;
    }

    public int getMaxErrors()
    {
        return maxErrors;
    }

    public void setMaxErrors(int maxErrors)
    {
        this.maxErrors = maxErrors;
    }

    public String getExceptiontableName()
    {
        return exceptiontableName;
    }

    public void setExceptiontableName(String exceptiontableName)
    {
        this.exceptiontableName = exceptiontableName;
    }

    public String getExceptiontableSchema()
    {
        return exceptiontableSchema;
    }

    public void setExceptiontableSchema(String exceptiontableSchema)
    {
        this.exceptiontableSchema = exceptiontableSchema;
    }

    public String getUnrecoverable()
    {
        return unrecoverable;
    }

    public void setUnrecoverable(String unrecoverable)
    {
        this.unrecoverable = unrecoverable;
    }

    public Integer getCpu()
    {
        return cpu;
    }

    public void setCpu(Integer cpu)
    {
        this.cpu = cpu;
    }

    public Integer getDisk()
    {
        return disk;
    }

    public void setDisk(Integer disk)
    {
        this.disk = disk;
    }

    public String getIndexingMode()
    {
        return indexingMode;
    }

    public void setIndexingMode(String indexingMode)
    {
        this.indexingMode = indexingMode;
    }
}
