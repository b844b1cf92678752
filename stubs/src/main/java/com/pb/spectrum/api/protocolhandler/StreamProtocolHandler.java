// Stand-in for the host's annotation of a URLStreamHandler it registers for a URL protocol.
package com.pb.spectrum.api.protocolhandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StreamProtocolHandler
{
    String protocol();
}
