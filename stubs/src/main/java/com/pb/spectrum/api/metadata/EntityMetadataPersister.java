// Stand-in for the host's annotation naming the entities (by class and name) a metadata persister is told about.
package com.pb.spectrum.api.metadata;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EntityMetadataPersister
{
    Class<?> entityClass();

    /** The stage name, or the connection factory name, of the entities. */
    String entityName();

    /** The paths the host's lineage and impact views follow; nothing here reads them. */
    MetadataTransition[] transitions() default {};
}
