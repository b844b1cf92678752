// Stand-in for the host's persistence annotation marking an entity's id field.
package com.pb.spectrum.api.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id
{
    /** When true, persist fills an empty id with the next number. */
    boolean autoGenerate() default false;
}
