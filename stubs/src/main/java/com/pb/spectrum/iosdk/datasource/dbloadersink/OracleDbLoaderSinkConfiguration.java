// Stand-in for the host's configuration of the Oracle DB Loader (SQL*Loader): direct and parallel paths,
// the log and bad file folders (prefixes), the error limit and the UNRECOVERABLE option.
package com.pb.spectrum.iosdk.datasource.dbloadersink;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class OracleDbLoaderSinkConfiguration extends DbLoaderSinkConfiguration
{
    private boolean direct;
    private boolean parallel;
    private String logFile;
    private String badFile;
    private int maxErrors;
    private String unrecoverable;

    public boolean isDirect()
    {
        return direct;
    }

    public void setDirect(boolean direct)
    {
        this.direct = direct;
    }

    public boolean isParallel()
    {
        return parallel;
    }

    public void setParallel(boolean parallel)
    {
        this.parallel = parallel;
    }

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

    public int getMaxErrors()
    {
        return maxErrors;
    }

    public void setMaxErrors(int maxErrors)
    {
        this.maxErrors = maxErrors;
    }

    public String getUnrecoverable()
    {
        return unrecoverable;
    }

    public void setUnrecoverable(String unrecoverable)
    {
        this.unrecoverable = unrecoverable;
    }
}
