// Stand-in for the data-integration server that loads the module: it loads the module's Spring bean
// definitions with the stand-in server's own, registers the URL protocols, and
//   stage NAME SETTINGS.xml [INPUT.csv] [key=value ...]  runs one stage on records read from a CSV file
//                                                        (or from a JSON array of records, INPUT.json)
//                                                        (-Drunner.ports=... names the connected output ports);
//   activity TYPE SETTINGS.xml                           runs one process-flow activity;
//   serve [PORT]                                         publishes the module's SOAP and REST services;
//   metadata persist|remove ENTITY ARG ...               tells the module's metadata persisters that a dataflow
//                                                        stage named ENTITY (ARG = its settings file) or a
//                                                        connection of factory ENTITY (ARG = its name) was saved
//                                                        or deleted, and prints the lineage graph after each step.
package com.g1.dcg.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.activity.ActivityContext;
import com.g1.dcg.activity.ActivityFactoryMetadata;
import com.g1.dcg.activity.ActivityTemplate;
import com.g1.dcg.activity.ActivityTemplateFactory;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.ValidationResults;
import com.g1.dcg.stage.annotations.DataflowStage;
import com.pb.spectrum.api.metadata.MetadataService;
import com.pb.spectrum.api.metadata.connection.config.ResourceConnectionInfo;
import com.pb.spectrum.api.metadata.stage.DataflowStageInfo;
import com.pb.spectrum.api.persistence.graph.InMemoryGraph;
import com.pb.spectrum.iosdk.datasource.stage.SourceSettings;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.type.filter.AnnotationTypeFilter;

public class Runner
{
    public static final String MODULE_PACKAGE = "com.pb.spectrum.edi";

    /** The output ports a stage run gets by default, in index order. */
    public static final List<String> OUTPUT_PORTS = Arrays.asList("output_port", "error_port", "sink_error_port");

    private final ClassPathXmlApplicationContext applicationContext = new ClassPathXmlApplicationContext(
            "classpath*:META-INF/spring/host-*.xml", "classpath*:META-INF/spring/edi-*.xml");

    private List<String> outputPorts = OUTPUT_PORTS;

    public Runner() throws ReflectiveOperationException
    {
        ProtocolHandlers.install(applicationContext);
    }

    /** The connected output ports of the next stage runs, in index order. */
    public void setOutputPorts(List<String> outputPorts)
    {
        this.outputPorts = outputPorts;
    }

    public ClassPathXmlApplicationContext getApplicationContext()
    {
        return applicationContext;
    }

    /** The stage bean, or a new instance of the module class, whose @DataflowStage has this name. */
    public Stage findStage(String name) throws ReflectiveOperationException
    {
        for (Stage bean : applicationContext.getBeansOfType(Stage.class).values())
        {
            DataflowStage annotation = bean.getClass().getAnnotation(DataflowStage.class);
            if (annotation != null && annotation.name().equals(name))
            {
                return bean;
            }
        }
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(DataflowStage.class));
        for (BeanDefinition candidate : scanner.findCandidateComponents(MODULE_PACKAGE))
        {
            Class<?> type = Class.forName(candidate.getBeanClassName());
            if (type.getAnnotation(DataflowStage.class).name().equals(name))
            {
                return (Stage) type.getDeclaredConstructor().newInstance();
            }
        }
        throw new IllegalArgumentException("No stage named " + name);
    }

    /**
     * Initializes the stage's settings from the XML, and validates a source's settings; on validation
     * errors the stage does not run.
     */
    public StageRun runStage(String name, String settingsXml, List<DataMap> input, Map<String, String> options)
            throws Exception
    {
        Stage stage = findStage(name);
        Settings settings = stage.getClass().getAnnotation(DataflowStage.class).settingsClass()
                .getDeclaredConstructor().newInstance();
        StageRun run = new StageRun(settings.initialize(settingsXml));
        if (run.validation.isValid() && settings instanceof SourceSettings)
        {
            run.validation.mergeResults(((SourceSettings) settings).validate());
        }
        RunnerStageContext context = new RunnerStageContext(applicationContext, name, settings, options);
        if (input != null)
        {
            context.addInputPort("input_port", new RecordPort(input));
        }
        for (String port : outputPorts)
        {
            run.outputs.put(port, context.addOutputPort(port).getRecords());
        }
        if (run.validation.isValid())
        {
            stage.execute(context);
        }
        return run;
    }

    /** Runs the activity whose factory's @ActivityFactoryMetadata has this type: setup, execute, teardown. */
    public long runActivity(String type, String settingsXml) throws Exception
    {
        ActivityTemplateFactory factory = null;
        for (ActivityTemplateFactory bean : applicationContext.getBeansOfType(ActivityTemplateFactory.class).values())
        {
            ActivityFactoryMetadata metadata = AopUtils.getTargetClass(bean).getAnnotation(ActivityFactoryMetadata.class);
            if (metadata != null && metadata.type().equals(type))
            {
                factory = bean;
            }
        }
        if (factory == null)
        {
            throw new IllegalArgumentException("No activity of type " + type);
        }
        ActivityTemplate activity = factory.createTemplate(() -> settingsXml);
        try
        {
            activity.setup();
            return activity.execute(new ActivityContext()
            {
            });
        }
        finally
        {
            activity.teardown();
        }
    }

    /**
     * Tells the metadata framework that the stage (ARG = its settings file, whose name is the stage id) or the
     * connection (ARG = its name) of the entity name was saved (persist) or deleted (remove).
     */
    public void runMetadata(String action, String entityName, String arg) throws Exception
    {
        MetadataService metadata = applicationContext.getBean(MetadataService.class);
        Object entity = metadata.getEntityClass(entityName) == DataflowStageInfo.class
                ? new DataflowStageInfo(Paths.get(arg).getFileName().toString(), entityName,
                        new String(Files.readAllBytes(Paths.get(arg)), StandardCharsets.UTF_8))
                : new ResourceConnectionInfo(arg);
        if (action.equals("persist"))
        {
            metadata.persist(entityName, entity);
        }
        else
        {
            metadata.remove(entityName, entity);
        }
    }

    /** Records from a CSV file whose first row names the fields. */
    public static List<DataMap> readCsv(Reader reader) throws Exception
    {
        List<DataMap> records = new ArrayList<>();
        try (CSVParser parser = CSVFormat.DEFAULT.builder().setHeader().setSkipHeaderRecord(true).build().parse(reader))
        {
            for (CSVRecord record : parser)
            {
                records.add(new DataMap(record.toMap()));
            }
        }
        return records;
    }

    /** Records from a JSON array of objects; a nested object is a nested record, an array a list. */
    public static List<DataMap> readJson(Reader reader) throws Exception
    {
        List<DataMap> records = new ArrayList<>();
        for (Object record : new ObjectMapper().readValue(reader, List.class))
        {
            records.add((DataMap) fromJson(record));
        }
        return records;
    }

    private static Object fromJson(Object value)
    {
        if (value instanceof Map)
        {
            DataMap record = new DataMap();
            for (Map.Entry<?, ?> field : ((Map<?, ?>) value).entrySet())
            {
                record.put((String) field.getKey(), fromJson(field.getValue()));
            }
            return record;
        }
        if (value instanceof List)
        {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value)
            {
                list.add(fromJson(item));
            }
            return list;
        }
        return value;
    }

    public static final class StageRun
    {
        private final ValidationResults validation;
        private final Map<String, List<DataMap>> outputs = new LinkedHashMap<>();

        StageRun(ValidationResults validation)
        {
            this.validation = validation;
        }

        public ValidationResults getValidation()
        {
            return validation;
        }

        public List<DataMap> getRecords(String port)
        {
            return outputs.get(port);
        }

        public Map<String, List<DataMap>> getOutputs()
        {
            return outputs;
        }
    }

    public static void main(String[] args) throws Exception
    {
        String command = args.length > 0 ? args[0] : "";
        if (!(command.equals("stage") && args.length >= 3 || command.equals("activity") && args.length == 3
                || command.equals("serve") || command.equals("metadata") && args.length % 3 == 1 && args.length > 1))
        {
            System.err.println("usage: stage NAME SETTINGS.xml [INPUT.csv] [key=value ...] | activity TYPE SETTINGS.xml"
                    + " | serve [PORT] | metadata persist|remove ENTITY ARG ...");
            System.exit(2);
        }
        Runner runner = new Runner();
        if (command.equals("serve"))
        {
            Services.publish(runner.applicationContext, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
            Thread.currentThread().join();
        }
        if (command.equals("metadata"))
        {
            InMemoryGraph graph = runner.applicationContext.getBean(InMemoryGraph.class);
            for (int i = 1; i < args.length; i += 3)
            {
                runner.runMetadata(args[i], args[i + 1], args[i + 2]);
                System.out.println(args[i] + " " + args[i + 1] + " " + args[i + 2] + ": " + graph.getVertices().size()
                        + " vertices");
                for (InMemoryGraph.Edge edge : graph.getEdges())
                {
                    System.out.println("  " + edge);
                }
            }
            runner.applicationContext.close();
            return;
        }
        String settings = new String(Files.readAllBytes(Paths.get(args[2])), StandardCharsets.UTF_8);
        if (command.equals("activity"))
        {
            System.out.println("activity " + args[1] + " returned " + runner.runActivity(args[1], settings));
            runner.applicationContext.close();
            return;
        }
        List<DataMap> input = null;
        Map<String, String> options = new LinkedHashMap<>();
        for (String arg : Arrays.asList(args).subList(3, args.length))
        {
            int equals = arg.indexOf('=');
            if (equals > 0 && !Files.exists(Paths.get(arg)))
            {
                options.put(arg.substring(0, equals), arg.substring(equals + 1));
            }
            else
            {
                try (Reader reader = Files.newBufferedReader(Paths.get(arg), StandardCharsets.UTF_8))
                {
                    input = arg.endsWith(".json") ? readJson(reader) : readCsv(reader);
                }
            }
        }
        if (System.getProperty("runner.ports") != null)
        {
            runner.setOutputPorts(Arrays.asList(System.getProperty("runner.ports").split(",")));
        }
        StageRun run = runner.runStage(args[1], settings, input, options);
        for (String error : run.validation.getErrors())
        {
            System.out.println("validation error: " + error);
        }
        for (Map.Entry<String, List<DataMap>> port : run.outputs.entrySet())
        {
            for (DataMap record : port.getValue())
            {
                System.out.println(port.getKey() + ": " + record);
            }
        }
        runner.applicationContext.close();
        System.exit(run.validation.isValid() ? 0 : 1);
    }
}
