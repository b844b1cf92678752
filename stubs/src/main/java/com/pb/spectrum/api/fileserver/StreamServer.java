// Stand-in for the host's annotation of a file server it offers under a name (and a message-key label).
package com.pb.spectrum.api.fileserver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StreamServer
{
    String name();

    String label();
}
