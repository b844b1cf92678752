// Stand-in for the host's stage settings contract: the host hands the saved settings XML to initialize.
package com.g1.dcg.stage;

public interface Settings
{
    ValidationResults initialize(String xml) throws StageException;

    /** The settings as XML; settings that are never saved back keep this default. */
    default String asXML() throws StageException
    {
        return null;
    }
}
