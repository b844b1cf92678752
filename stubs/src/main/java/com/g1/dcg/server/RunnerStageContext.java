// Stand-in for the dataflow engine's stage context: one stage instance, its ports, settings and options;
// host services come from the Spring context of the stand-in server and the module.
package com.g1.dcg.server;

import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.StageContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;

public class RunnerStageContext implements StageContext
{
    private final ApplicationContext applicationContext;
    private final Settings settings;
    private final Map<String, String> options;
    private final Map<String, RecordPort> inputPorts = new LinkedHashMap<>();
    private final Map<String, RecordPort> outputPorts = new LinkedHashMap<>();
    private final Map<String, String> properties = new HashMap<>();

    public RunnerStageContext(ApplicationContext applicationContext, String stageName, Settings settings,
            Map<String, String> options)
    {
        this.applicationContext = applicationContext;
        this.settings = settings;
        this.options = options;
        properties.put("JobID", "job-" + System.currentTimeMillis());
        properties.put("CurrentUser", System.getProperty("user.name"));
        properties.put("StageLabel", stageName);
        properties.put("JobNum", "1");
    }

    public RecordPort addInputPort(String name, RecordPort port)
    {
        inputPorts.put(name, port);
        return port;
    }

    public RecordPort addOutputPort(String name)
    {
        RecordPort port = new RecordPort();
        outputPorts.put(name, port);
        return port;
    }

    public Map<String, RecordPort> getOutputPorts()
    {
        return outputPorts;
    }

    @Override
    public <T> T getInterface(Class<T> type)
    {
        return applicationContext.getBeanProvider(type).getIfAvailable();
    }

    @Override
    public InputPort getInputPort(int index)
    {
        return byIndex(inputPorts, index);
    }

    @Override
    public InputPort getInputPort(String name)
    {
        return inputPorts.get(name);
    }

    @Override
    public OutputPort getOutputPort(int index)
    {
        return byIndex(outputPorts, index);
    }

    @Override
    public OutputPort getOutputPort(String name)
    {
        return outputPorts.get(name);
    }

    private static RecordPort byIndex(Map<String, RecordPort> ports, int index)
    {
        List<RecordPort> list = new ArrayList<>(ports.values());
        return index < list.size() ? list.get(index) : null;
    }

    @Override
    public int getNumberInputPorts()
    {
        return inputPorts.size();
    }

    @Override
    public int getNumberOutputPorts()
    {
        return outputPorts.size();
    }

    @Override
    public Settings getSettings()
    {
        return settings;
    }

    @Override
    public String get(String key)
    {
        return properties.get(key);
    }

    @Override
    public Map<String, String> getOptions()
    {
        return options;
    }

    @Override
    public Map<?, ?> getMultiInstanceContext()
    {
        return null;
    }

    @Override
    public boolean isCancelled()
    {
        return false;
    }
}
