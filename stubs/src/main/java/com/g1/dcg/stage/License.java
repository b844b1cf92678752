// Stand-in for the host's licence check: the stand-in server's License bean refuses every module.
package com.g1.dcg.stage;

public interface License
{
    void check(String module) throws StageException;
}
