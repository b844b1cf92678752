// Stand-in for the host's URL protocol registry: "esfile" for files on this machine, and every module
// URLStreamHandler annotated @StreamProtocolHandler (its Spring bean when there is one).
package com.g1.dcg.server;

import com.pb.spectrum.api.protocolhandler.StreamProtocolHandler;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;

public final class ProtocolHandlers implements URLStreamHandlerFactory
{
    private static final Map<String, URLStreamHandler> HANDLERS = new ConcurrentHashMap<>();

    private static boolean installed;

    private ProtocolHandlers()
    {
    }

    /** Registers the protocols once per JVM; a later context replaces the handlers it has beans for. */
    public static synchronized void install(ApplicationContext context) throws ReflectiveOperationException
    {
        HANDLERS.put("esfile", new EsFileHandler());
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(StreamProtocolHandler.class));
        for (BeanDefinition candidate : scanner.findCandidateComponents(Runner.MODULE_PACKAGE))
        {
            Class<?> type = Class.forName(candidate.getBeanClassName());
            Object handler = context.getBeanProvider(type).getIfAvailable();
            HANDLERS.put(type.getAnnotation(StreamProtocolHandler.class).protocol(),
                    (URLStreamHandler) (handler != null ? handler : type.getDeclaredConstructor().newInstance()));
        }
        if (!installed)
        {
            URL.setURLStreamHandlerFactory(new ProtocolHandlers());
            installed = true;
        }
    }

    /** The JVM keeps the handler it gets per protocol: this one hands each URL to the current handler. */
    @Override
    public URLStreamHandler createURLStreamHandler(String protocol)
    {
        if (!HANDLERS.containsKey(protocol))
        {
            return null;
        }
        return new URLStreamHandler()
        {
            @Override
            protected URLConnection openConnection(URL url) throws IOException
            {
                return new URL(null, url.toString(), HANDLERS.get(protocol)).openConnection();
            }
        };
    }
}
