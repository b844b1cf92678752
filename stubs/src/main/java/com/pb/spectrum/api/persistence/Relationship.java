// Stand-in for the host's persistence annotation marking a field that holds related entities.
package com.pb.spectrum.api.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Relationship
{
    String type() default "";

    Lifecycle lifecycle();

    enum Lifecycle
    {
        /** The related objects live and die with the owning entity. */
        EMBEDDED
    }
}
