// Stand-in for the host's remoting annotation: the bean name under which a manager interface is served.
package com.pb.spectrum.api.remoting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RemoteManager
{
    String beanName();

    NodeFilter nodeType() default NodeFilter.Configuration;

    MessageType destinationType() default MessageType.PointToPoint;

    boolean async() default false;
}
