// Stand-in for the host's configuration of the Teradata DB Loader (FastLoad or MultiLoad): the log and bad
// file folders, whether a bad file is written, the error limit and the checkpoint interval.
package com.pb.spectrum.iosdk.datasource.dbloadersink;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class TeradataDbLoaderSinkConfiguration extends DbLoaderSinkConfiguration
{
    private String logFileFolder;
    private boolean badFileNeeded;
    private String badFileFolder;
    private int maxErrors;
    private int checkpoint;

    public String getLogFileFolder()
    {
        return logFileFolder;
    }

    public void setLogFileFolder(String logFileFolder)
    {
        this.logFileFolder = logFileFolder;
    }

    public boolean isBadFileNeeded()
    {
        return badFileNeeded;
    }

    public void setBadFileNeeded(boolean badFileNeeded)
    {
        this.badFileNeeded = badFileNeeded;
    }

    public String getBadFileFolder()
    {
        return badFileFolder;
    }

    public void setBadFileFolder(String badFileFolder)
    {
        this.badFileFolder = badFileFolder;
    }

    public int getMaxErrors()
    {
        return maxErrors;
    }

    public void setMaxErrors(int maxErrors)
    {
        this.maxErrors = maxErrors;
    }

    public int getCheckpoint()
    {
        return checkpoint;
    }

    public void setCheckpoint(int checkpoint)
    {
        this.checkpoint = checkpoint;
    }
}
