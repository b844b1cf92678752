// Stand-in for the host's dataflow stage contract (com.g1.dcg.stage.Stage): the runner calls execute.
package com.g1.dcg.stage;

public interface Stage
{
    void execute(StageContext stageContext) throws StageException;
}
