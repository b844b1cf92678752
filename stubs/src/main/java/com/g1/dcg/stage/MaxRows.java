// Stand-in for the host's interface of settings whose row count the host may cap.
package com.g1.dcg.stage;

public interface MaxRows
{
    void setMaxRows(int maxRows);
}
