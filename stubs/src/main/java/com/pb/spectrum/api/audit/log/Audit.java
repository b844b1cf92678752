// Stand-in for the host's audit annotation: it marks methods whose calls the host's interceptor logs to the
// audit log. This server has no audit log, so nothing reads it.
package com.pb.spectrum.api.audit.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Audit
{
    String module() default "";

    AuditLogger.Level level() default AuditLogger.Level.INFO;

    String event() default "";

    boolean exceptionConvertsToError() default false;

    String objectId() default "";

    String objectType() default "";

    String[] tags() default {};

    String message() default "";
}
