/*
 * Runs LocalCredentialService behind a CXF JAX-WS endpoint in an embedded Jetty server on the
 * loopback address, and calls it through CredentialClient over a CXF proxy, so credentials travel
 * as real SOAP over HTTP. Server and client each get an RSA pair from KeyFiles. Each side is
 * configured with its own private key and the other side's certificate. Logging interceptors copy
 * the traffic into a StringWriter, so the test can show that the key crosses in readable XML and
 * the password does not. A second test shows that init throws when a key path is missing or names
 * no file.
 */
package com.soltevo.common.credentials.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltevo.common.credentials.Credential;
import com.soltevo.common.credentials.CredentialKey;
import com.soltevo.common.credentials.FileCredentialPersistenceManager;
import com.soltevo.common.credentials.client.CredentialClient;
import com.soltevo.common.encryption.KeyFiles;
import com.soltevo.common.flow.api.OperationState;
import com.soltevo.common.util.ConfigBundle;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Properties;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.interceptor.LoggingInInterceptor;
import org.apache.cxf.interceptor.LoggingOutInterceptor;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * LocalCredentialService published with CXF in a Jetty 6 server on loopback, called by
 * CredentialClient over a CXF JAX-WS client.
 */
public class CredentialServiceSoapTest {

    private static final int PORT = 18801;

    /**
     * ClassRule gives one folder for the whole class, so the key files made once serve both tests.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static KeyFiles serverKeys;
    private static KeyFiles clientKeys;

    /**
     * Generates both key pairs once per class, whichever test runs first; both fields are set
     * together, so testing serverKeys alone is enough.
     */
    private static synchronized void makeKeys() throws Exception {
        if (null == serverKeys) {
            serverKeys = new KeyFiles(tmp.getRoot(), "server");
            clientKeys = new KeyFiles(tmp.getRoot(), "client");
        }
    }

    /**
     * Service side: the store's symmetric password and file path, the server private key and the
     * client certificate.
     */
    private static ConfigBundle serviceConfig() throws Exception {
        makeKeys();
        Properties p = new Properties();
        p.setProperty("credential.symmetric.password", "009e604a6e419cd6a010ed980eea3d8a");
        p.setProperty("credential.persistence.file.path", new File(tmp.getRoot(), "store.yml").getPath());
        p.setProperty("credential.asymmetric.server.private.path", serverKeys.privateKey.getPath());
        p.setProperty("credential.asymmetric.client.public.path", clientKeys.certificate.getPath());
        return new ConfigBundle(p);
    }

    /**
     * Client side, the mirror of the service keys: the server certificate and the client private
     * key.
     */
    private static Properties clientProperties() throws Exception {
        makeKeys();
        Properties p = new Properties();
        p.setProperty("credential.asymmetric.server.public.path", serverKeys.certificate.getPath());
        p.setProperty("credential.asymmetric.client.private.path", clientKeys.privateKey.getPath());
        return p;
    }

    @Test
    public void clientAndServiceOverSoap() throws Exception {
        ConfigBundle config = serviceConfig();
        // One config serves both the store and the service, and the store is initialised before it
        // is handed to the service.
        FileCredentialPersistenceManager store = new FileCredentialPersistenceManager();
        store.setContext(config);
        store.init();
        LocalCredentialService service = new LocalCredentialService();
        service.setContext(config);
        service.setCredentialManager(store);
        service.init();

        // One bus is shared by the servlet, the endpoint and the proxy, so the endpoint created on
        // it is served by this servlet.
        Bus bus = BusFactory.newInstance().createBus();
        CXFNonSpringServlet servlet = new CXFNonSpringServlet();
        servlet.setBus(bus);
        Server jetty = new Server();
        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost("127.0.0.1");
        connector.setPort(PORT);
        jetty.addConnector(connector);
        new Context(jetty, "/", Context.NO_SESSIONS).addServlet(new ServletHolder(servlet), "/services/*");
        StringWriter wire = new StringWriter();
        try {
            jetty.start();
            JaxWsServerFactoryBean endpoint = new JaxWsServerFactoryBean();
            endpoint.setBus(bus);
            endpoint.setServiceClass(CredentialService.class);
            endpoint.setServiceBean(service);
            endpoint.setAddress("/CredentialService");
            // Autoflush PrintWriters put each logged message into wire as soon as it is written.
            endpoint.getInInterceptors().add(new LoggingInInterceptor(new PrintWriter(wire, true)));
            endpoint.getOutInterceptors().add(new LoggingOutInterceptor(new PrintWriter(wire, true)));
            endpoint.create();

            JaxWsProxyFactoryBean proxy = new JaxWsProxyFactoryBean();
            proxy.setBus(bus);
            proxy.setServiceClass(CredentialService.class);
            proxy.setAddress("http://127.0.0.1:" + PORT + "/services/CredentialService");
            CredentialClient client = new CredentialClient();
            client.setContext(new ConfigBundle(clientProperties()));
            client.setCredentialService((CredentialService) proxy.create());
            // init comes after context and service are set; the second test shows init reads the
            // key paths from the context.
            client.init();

            CredentialKey key = new CredentialKey("host0", "root");
            assertEquals(OperationState.COMPLETE,
                    client.addCredential(new Credential(key, "s3cret!"), "ssh").getState());
            assertEquals("s3cret!", client.getCredential(key, "ssh").getPassword());
            // Through the client an unknown key gives null, not a Credential with a null password.
            assertNull(client.getCredential(new CredentialKey("nohost", "root"), "ssh"));
            // Stored as "ssh" and listed as "SSH": listing ignores case here too.
            List<Credential> listed = client.listCredentials("SSH");
            assertEquals(1, listed.size());
            assertEquals(key, listed.get(0).getKey());
            assertEquals("1.1.0", client.releaseVersion());
            assertEquals("1.0.0", client.interfaceVersion());
            // Removal reports COMPLETE, and the key is gone at once.
            assertEquals(OperationState.COMPLETE, client.removeCredential(key, "ssh").getState());
            assertNull(client.getCredential(key, "ssh"));
        } finally {
            // finally stops Jetty and the bus even when an assertion fails, so the port is freed.
            jetty.stop();
            bus.shutdown(true);
        }
        // The key crosses as a plain XML element, while the password never appears in readable
        // form in either direction.
        assertTrue(wire.toString().contains("<key>host0</key>"));
        assertFalse(wire.toString().contains("s3cret!"));
    }

    @Test
    public void missingKeyPathIsRefused() throws Exception {
        Properties p = clientProperties();
        // Without this property client init throws, and its message names the missing property.
        p.remove("credential.asymmetric.server.public.path");
        CredentialClient client = new CredentialClient();
        client.setContext(new ConfigBundle(p));
        // A bare, uninitialised service: only client init is checked here.
        client.setCredentialService(new LocalCredentialService());
        try {
            client.init();
            fail("client without server public key path");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("credential.asymmetric.server.public.path"));
        }

        Properties s = new Properties();
        // A path in the folder that names no file; the service's init message includes the file
        // name.
        s.setProperty("credential.asymmetric.server.private.path", new File(tmp.getRoot(), "none.der").getPath());
        // clientKeys is set at this point because clientProperties() above has already run
        // makeKeys.
        s.setProperty("credential.asymmetric.client.public.path", clientKeys.certificate.getPath());
        LocalCredentialService service = new LocalCredentialService();
        service.setContext(new ConfigBundle(s));
        try {
            service.init();
            fail("service with a key path to no file");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("none.der"));
        }
    }
}
