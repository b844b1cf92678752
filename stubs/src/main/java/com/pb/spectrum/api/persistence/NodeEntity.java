// Stand-in for the host's persistence annotation marking a type as a stored entity (a graph node).
package com.pb.spectrum.api.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NodeEntity
{
    /** The node label; empty means the simple class name. */
    String name() default "";
}
