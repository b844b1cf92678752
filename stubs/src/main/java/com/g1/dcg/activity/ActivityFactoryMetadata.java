// Stand-in for the host's annotation by which it finds activity factories.
package com.g1.dcg.activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActivityFactoryMetadata
{
    String type();

    boolean dynamicInput() default false;

    boolean dynamicOutput() default false;
}
