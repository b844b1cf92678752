// Stand-in for the host's state of a sink writing one file per value of a field: the writer configuration
// whose URL is set to each file in turn, the file (value) written now and the output folder.
package com.pb.spectrum.iosdk.datasource.stream;

public class MultipleFileField
{
    private StreamDataSourceWriterConfiguration streamDataSourceWriterConfiguration;
    private boolean enableMultipleFileGeneration;
    private String filePath;
    /** The field value of the file written now; empty before the first record. */
    private String originalFilePath = "";
    private String originalFilePathForFilename;

    public StreamDataSourceWriterConfiguration getStreamDataSourceWriterConfiguration()
    {
        return streamDataSourceWriterConfiguration;
    }

    public void setStreamDataSourceWriterConfiguration(StreamDataSourceWriterConfiguration configuration)
    {
        this.streamDataSourceWriterConfiguration = configuration;
    }

    public boolean isEnableMultipleFileGeneration()
    {
        return enableMultipleFileGeneration;
    }

    public void setEnableMultipleFileGeneration(boolean enableMultipleFileGeneration)
    {
        this.enableMultipleFileGeneration = enableMultipleFileGeneration;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public String getOriginalFilePath()
    {
        return originalFilePath;
    }

    public void setOriginalFilePath(String originalFilePath)
    {
        this.originalFilePath = originalFilePath;
    }

    public String getOriginalFilePathForFilename()
    {
        return originalFilePathForFilename;
    }

    public void setOriginalFilePathForFilename(String originalFilePathForFilename)
    {
        this.originalFilePathForFilename = originalFilePathForFilename;
    }
}
