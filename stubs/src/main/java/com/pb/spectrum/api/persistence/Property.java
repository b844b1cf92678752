// Stand-in for the host's persistence annotation marking a stored entity field.
package com.pb.spectrum.api.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property
{
    /** The stored property name; empty means the field name. */
    String name() default "";

    boolean optional() default false;
}
