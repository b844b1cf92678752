// Stand-in for the host's lineage manager exception.
package com.pb.spectrum.common.lineage.manager;

public class LineageManagerException extends Exception
{
    private static final long serialVersionUID = 1L;

    public LineageManagerException(String message)
    {
        super(message);
    }
}
