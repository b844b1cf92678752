// Stand-in for the host's metadata framework: when a dataflow stage or a named connection is saved or deleted,
// it records (or removes) the platform's own vertex of it in the lineage graph and tells the metadata persisters
// (the beans annotated @EntityMetadataPersister) registered for that entity name.
package com.pb.spectrum.api.metadata;

import com.pb.spectrum.api.metadata.connection.config.ResourceConnectionInfo;
import com.pb.spectrum.api.metadata.stage.DataflowStageInfo;
import com.pb.spectrum.api.persistence.graph.GraphProvider;
import com.pb.spectrum.api.persistence.graph.InMemoryGraph;
import com.pb.spectrum.api.persistence.graph.InMemoryGraph.Vertex;

import java.util.ArrayList;
import java.util.List;

import org.springframework.aop.support.AopUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class MetadataService implements ApplicationContextAware
{
    public static final String STAGE_LABEL = "platform_DataflowStage";
    public static final String CONNECTION_LABEL = "platform_ResourceConnection";

    private ApplicationContext applicationContext;
    private InMemoryGraph graph;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext)
    {
        this.applicationContext = applicationContext;
    }

    public void setGraphProvider(GraphProvider graphProvider)
    {
        this.graph = (InMemoryGraph) graphProvider;
    }

    /** The entity class of the persisters registered for this entity name. */
    public Class<?> getEntityClass(String entityName)
    {
        for (Object bean : applicationContext.getBeansWithAnnotation(EntityMetadataPersister.class).values())
        {
            EntityMetadataPersister annotation = AopUtils.getTargetClass(bean).getAnnotation(EntityMetadataPersister.class);
            if (annotation.entityName().equals(entityName))
            {
                return annotation.entityClass();
            }
        }
        throw new IllegalArgumentException("No metadata persister for " + entityName);
    }

    public void persist(String entityName, Object entity)
    {
        if (entity instanceof DataflowStageInfo)
        {
            graph.mergeVertex(STAGE_LABEL, "id", ((DataflowStageInfo) entity).getId()).getProperties().put("name", entityName);
        }
        else
        {
            graph.mergeVertex(CONNECTION_LABEL, "name", ((ResourceConnectionInfo) entity).getName());
        }
        for (MetadataPersister<Object> persister : persisters(entityName, entity))
        {
            persister.persist(entity);
        }
    }

    public void remove(String entityName, Object entity)
    {
        for (MetadataPersister<Object> persister : persisters(entityName, entity))
        {
            persister.remove(entity);
        }
        Vertex vertex = entity instanceof DataflowStageInfo
                ? graph.findVertex(STAGE_LABEL, "id", ((DataflowStageInfo) entity).getId())
                : graph.findVertex(CONNECTION_LABEL, "name", ((ResourceConnectionInfo) entity).getName());
        if (vertex != null)
        {
            graph.removeVertex(vertex);
        }
    }

    @SuppressWarnings("unchecked")
    private List<MetadataPersister<Object>> persisters(String entityName, Object entity)
    {
        List<MetadataPersister<Object>> persisters = new ArrayList<MetadataPersister<Object>>();
        for (Object bean : applicationContext.getBeansWithAnnotation(EntityMetadataPersister.class).values())
        {
            EntityMetadataPersister annotation = AopUtils.getTargetClass(bean).getAnnotation(EntityMetadataPersister.class);
            if (annotation.entityName().equals(entityName) && annotation.entityClass().isInstance(entity))
            {
                persisters.add((MetadataPersister<Object>) bean);
            }
        }
        return persisters;
    }
}
