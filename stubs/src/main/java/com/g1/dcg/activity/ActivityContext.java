// Stand-in for the host's context of a running process-flow activity (the module only passes it on).
package com.g1.dcg.activity;

public interface ActivityContext
{
}
