// Stand-in for the host's factory of process-flow activities.
package com.g1.dcg.activity;

public interface ActivityTemplateFactory
{
    ActivityTemplate createTemplate(TemplateConfig config) throws Exception;
}
