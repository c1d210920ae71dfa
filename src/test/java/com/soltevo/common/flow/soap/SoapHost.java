package com.soltevo.common.flow.soap;

import com.soltevo.common.flow.Engine;
import com.soltevo.common.flow.EngineConfiguration;
import com.soltevo.common.flow.MemoryPersistenceManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * Test host: a Jetty 6 server on 127.0.0.1 with CXF at /services/*, where the tests publish
 * their services; and the engines and clients they use.
 */
public class SoapHost implements AutoCloseable {

    private final int port;
    /**
     * A new bus instead of the process-wide default keeps each host's endpoints apart from those
     * of other hosts.
     */
    private final Bus bus = BusFactory.newInstance().createBus();
    private final Server jetty = new Server();

    public SoapHost(int port) throws Exception {
        this.port = port;
        CXFNonSpringServlet servlet = new CXFNonSpringServlet();
        servlet.setBus(bus);
        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        jetty.addConnector(connector);
        // The root context has no sessions, and with this mapping an endpoint published as
        // "/Greeter" is reached at /services/Greeter.
        new Context(jetty, "/", Context.NO_SESSIONS).addServlet(new ServletHolder(servlet), "/services/*");
        // The server is started in the constructor, so the host already listens by the time
        // publish is called.
        jetty.start();
    }

    /** An engine, not yet started, with memory persistence and no operations. */
    public static Engine engine() {
        MemoryPersistenceManager manager = new MemoryPersistenceManager();
        manager.init();
        Engine engine = new Engine();
        engine.setPersistenceManager(manager);
        // The configuration is empty and the engine is not started; callers that use the engine
        // stop it themselves.
        engine.setConfiguration(new EngineConfiguration());
        return engine;
    }

    /** Publishes the implementor under /services/<name> with the annotated type serviceClass. */
    public void publish(Class<?> serviceClass, Object implementor, String name) {
        JaxWsServerFactoryBean endpoint = new JaxWsServerFactoryBean();
        endpoint.setBus(bus);
        endpoint.setServiceClass(serviceClass);
        endpoint.setServiceBean(implementor);
        // The relative address is resolved against the servlet mapping, not against the server
        // root.
        endpoint.setAddress("/" + name);
        endpoint.create();
    }

    /** A JAX-WS client of /services/<name>, sending the given HTTP headers. */
    public <T> T client(Class<T> serviceClass, String name, Map<String, String> headers) {
        JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
        factory.setBus(bus);
        factory.setServiceClass(serviceClass);
        factory.setAddress(address(name));
        T client = serviceClass.cast(factory.create());
        // JAX-WS expects HTTP_REQUEST_HEADERS as a map of header names to lists of values, so each
        // single value is wrapped in a one-element list; an empty map adds no headers.
        Map<String, List<String>> http = new java.util.HashMap<String, List<String>>();
        for (Map.Entry<String, String> h : headers.entrySet()) {
            http.put(h.getKey(), Collections.singletonList(h.getValue()));
        }
        ((BindingProvider) client).getRequestContext().put(MessageContext.HTTP_REQUEST_HEADERS, http);
        return client;
    }

    public String address(String name) {
        return "http://127.0.0.1:" + port + "/services/" + name;
    }

    @Override
    public void close() throws Exception {
        // Jetty is stopped before the bus is shut down.
        jetty.stop();
        bus.shutdown(true);
    }
}
