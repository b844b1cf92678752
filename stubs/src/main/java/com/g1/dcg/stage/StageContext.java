// Stand-in for the host's stage context: what a running stage asks of the dataflow engine.
package com.g1.dcg.stage;

import java.util.Map;

public interface StageContext
{
    /** A host service by its type (License, DataMapFactory, DataSourceFactory, SystemOptions...), or null. */
    <T> T getInterface(Class<T> type);

    InputPort getInputPort(int index);

    InputPort getInputPort(String name);

    /** The output port, or null when the stage has no such port. */
    OutputPort getOutputPort(int index);

    OutputPort getOutputPort(String name);

    int getNumberInputPorts();

    int getNumberOutputPorts();

    /** The settings object the stage's settingsClass was initialized into. */
    Settings getSettings();

    /** A job property: JobID, CurrentUser, StageLabel, JobNum. */
    String get(String key);

    /** The stage options (String keys and values). */
    @SuppressWarnings("rawtypes")
    Map getOptions();

    /** Null for a single instance; else one map shared by all parallel instances. */
    @SuppressWarnings("rawtypes")
    Map getMultiInstanceContext();

    boolean isCancelled();
}
