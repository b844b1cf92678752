// Stand-in for the host's annotation describing a path of the lineage graph for its lineage and impact views.
package com.pb.spectrum.api.metadata;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MetadataTransition
{
    String transition();

    Inclusion inclusion();

    TransitionType type();
}
