// Stand-in for the host's stage annotation: the host (here the runner) finds stages by it.
package com.g1.dcg.stage.annotations;

import com.g1.dcg.stage.Settings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DataflowStage
{
    String name();

    String licenseModule() default "";

    boolean isPalette() default false;

    boolean isService() default false;

    boolean isPassthrough() default false;

    boolean allowDynamicInputPorts() default false;

    boolean allowDynamicOutputPorts() default false;

    boolean isReportable() default false;

    boolean remotable() default true;

    Class<? extends Settings> settingsClass() default Settings.class;
}
