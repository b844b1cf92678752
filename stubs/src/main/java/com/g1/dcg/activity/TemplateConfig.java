// Stand-in for the host's configuration of one activity in a process flow: its settings XML.
package com.g1.dcg.activity;

public interface TemplateConfig
{
    String getSettings();
}
