// Stand-in for the host's service publication: every Spring bean whose class carries @WebService is
// published with JAX-WS under /soap/<serviceName>, every bean whose class carries @Path with Jersey
// (JSON by Jackson) under /rest, on one HTTP server bound to 127.0.0.1. It also stands in for the host's remoting:
// every bean implementing an interface annotated @RemoteManager (or extending one) is exported under that
// interface at /remote/<beanName> with Spring's HTTP invoker (Java-serialized calls; a client proxies it with
// HttpInvokerProxyFactoryBean).
package com.g1.dcg.server;

import com.pb.spectrum.api.remoting.RemoteManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;

import javax.jws.WebService;
import javax.ws.rs.Path;
import javax.xml.ws.Endpoint;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.remoting.httpinvoker.SimpleHttpInvokerServiceExporter;

public final class Services
{
    private Services()
    {
    }

    public static HttpServer publish(ApplicationContext context, int port) throws IOException
    {
        ResourceConfig rest = new ResourceConfig().register(JacksonFeature.class);
        for (Object bean : context.getBeansWithAnnotation(Path.class).values())
        {
            rest.register(bean);
        }
        HttpServer server = rest.getInstances().isEmpty()
                ? HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0)
                : JdkHttpServerFactory.createHttpServer(URI.create("http://127.0.0.1:" + port + "/rest"), rest, false);
        for (Object bean : rest.getInstances())
        {
            System.out.println("REST http://127.0.0.1:" + port + "/rest"
                    + AopUtils.getTargetClass(bean).getAnnotation(Path.class).value());
        }
        for (Object bean : context.getBeansWithAnnotation(WebService.class).values())
        {
            Class<?> type = AopUtils.getTargetClass(bean);
            String name = type.getAnnotation(WebService.class).serviceName();
            String path = "/soap/" + (name.isEmpty() ? type.getSimpleName() + "Service" : name);
            Endpoint.create(bean).publish(server.createContext(path));
            System.out.println("SOAP http://127.0.0.1:" + port + path + "?wsdl");
        }
        for (String beanName : context.getBeanDefinitionNames())
        {
            Class<?> type = context.getType(beanName);
            for (Class<?> iface : type == null ? new Class<?>[0] : type.getInterfaces())
            {
                RemoteManager remote = AnnotationUtils.findAnnotation(iface, RemoteManager.class);
                if (remote != null)
                {
                    SimpleHttpInvokerServiceExporter exporter = new SimpleHttpInvokerServiceExporter();
                    exporter.setService(context.getBean(beanName));
                    exporter.setServiceInterface(iface);
                    exporter.afterPropertiesSet();
                    server.createContext("/remote/" + remote.beanName(), exporter);
                    System.out.println("REMOTE http://127.0.0.1:" + port + "/remote/" + remote.beanName());
                    break;
                }
            }
        }
        server.start();
        return server;
    }
}
