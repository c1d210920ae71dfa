/*
 * STAND-IN for a storage system and a storage management server, devices this machine lacks. It
 * answers the ZAPI requests that the SDK replacement netapp.manage.NaServer sends over HTTP (the
 * form is described there), from answer files under a folder that it is given:
 *
 *   <answers>/<api-name>.xml            answer of the server itself
 *   <answers>/<target>/<api-name>.xml   answer passed on from storage system <target>, for a
 *                                       request that names a target (NaProxyServer)
 *
 * Each answer file holds one <results> element. A request whose target has no folder gets the
 * failed answer errno 2, an API without an answer file errno 1. It listens on 127.0.0.1 only.
 *
 * Start: java -cp 'target/classes:target/lib/*' stubs.storage.ZapiStandIn <port> <answers-folder>
 * (prints each request it receives; stop it with Ctrl-C or kill).
 */
package stubs.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers ZAPI requests from answer files.
 */
public class ZapiStandIn {

    private final int port;
    private final File answers;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private boolean printRequests;
    private HttpServer server;

    /**
     * @param port the TCP port to listen on (127.0.0.1)
     * @param answers the folder of answer files
     */
    public ZapiStandIn(int port, File answers) {
        this.port = port;
        this.answers = answers;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/zapi/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * @return the bodies of the requests received so far, oldest first
     */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(bytes);
        String body = bytes.toString(StandardCharsets.UTF_8);
        requests.add(body);
        if (printRequests) {
            System.out.println(exchange.getRequestURI() + " " + body);
        }
        String answer;
        int status = 200;
        try {
            answer = answer(body);
        } catch (Exception e) {
            status = 400;
            answer = "Bad request: " + e;
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=UTF-8" : "text/plain");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        stream.close();
    }

    private String answer(String body) throws Exception {
        Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        Element api = null;
        for (Node node = request.getFirstChild(); node != null && api == null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                api = (Element) node;
            }
        }
        if (!"request".equals(request.getTagName()) || api == null) {
            throw new IllegalArgumentException("expected <request> holding one API element");
        }
        File folder = answers;
        String target = request.getAttribute("target");
        if (!target.isEmpty()) {
            folder = new File(answers, target);
            if (!folder.isDirectory()) {
                return failed(2, "Unknown storage system " + target);
            }
        }
        File file = new File(folder, api.getTagName() + ".xml");
        if (!file.isFile()) {
            return failed(1, "No answer for API " + api.getTagName());
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String failed(int errno, String reason) {
        return "<results status=\"failed\" errno=\"" + errno + "\" reason=\""
                + reason.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\"/>";
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("Usage: ZapiStandIn <port> <answers-folder>");
            System.exit(1);
        }
        final ZapiStandIn standIn = new ZapiStandIn(Integer.parseInt(args[0]), new File(args[1]));
        standIn.printRequests = true;
        standIn.start();
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
        System.out.println("ZAPI stand-in on 127.0.0.1:" + args[0] + " answering from " + args[1]);
    }
}
