// Stand-in for the host's process-flow activity: setup, execute, teardown.
package com.g1.dcg.activity;

import com.g1.dcg.stage.ValidationException;

public interface ActivityTemplate
{
    void setup() throws ActivityException, ValidationException;

    long execute(ActivityContext context) throws ActivityException, ValidationException;

    void stop() throws ActivityException;

    void teardown();
}
