/*
 * Starts the server with ServerMainTest.start and checks what it publishes. That covers the
 * OperationService WSDL, its HTML documentation page and a SOAP call through a CXF client. It also
 * checks the flow engine's crash database folder and that status works while the server runs.
 */
package com.soltevo.common.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltevo.common.flow.api.OperationService;
import com.soltevo.common.flow.api.OperationState;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The services that `server start` publishes through conf/jetty.xml.
 */
public class ServerServicesTest {

    private static final int PORT = 18610;
    /**
     * The port differs from ServerMainTest's, so the servers of the two tests do not clash.
     */
    private static final String BASE = "http://127.0.0.1:" + PORT;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String get(String url) throws Exception {
        // Reads the whole response body as UTF-8; an HTTP error status makes openStream throw.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void operationServiceWsdlDocumentationAndInvalidId() throws Exception {
        Process server = ServerMainTest.start(tmp.getRoot(), "start", "-port", String.valueOf(PORT));
        try {
            // The first line is the started message, and reading it waits until the server is up.
            new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).readLine();

            String wsdl = get(BASE + "/services/OperationService?wsdl");
            assertTrue(wsdl, wsdl.contains("<wsdl:portType name=\"OperationService\">"));
            assertTrue(wsdl, wsdl.contains("<wsdl:operation name=\"operationResults\">"));

            String doc = get(BASE + "/wsdldoc/OperationService");
            assertTrue(doc, doc.contains("<h3 id=\"op-operationResult\">operationResult</h3>"));
            assertTrue(doc, doc.contains("<code>" + BASE + "/services/OperationService</code>"));

            JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
            factory.setServiceClass(OperationService.class);
            factory.setAddress(BASE + "/services/OperationService");
            OperationService service = (OperationService) factory.create();
            assertEquals(OperationState.INVALID_ID,
                    service.operationResult("0123456789abcdef0123456789abcdef").getState());
            // The engine creates its database folder under var/flow in common.dir.
            assertTrue(new File(tmp.getRoot(), "var/flow/crashdb").isDirectory());

            // status loads the same context while the engine's database is in use
            String[] status = ServerMainTest.run(tmp.getRoot(), "status", "-port", String.valueOf(PORT));
            // The output is passed as the assertion message, so a failure shows what status
            // printed.
            assertEquals(status[1], "0", status[0]);
            assertTrue(status[1], status[1].contains(String.valueOf(server.pid())));
        } finally {
            server.destroyForcibly().waitFor();
        }
    }
}
