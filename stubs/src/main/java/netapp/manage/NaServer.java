/*
 * STUB: a small replacement for the storage system SDK's NaServer. The SDK is the storage system
 * maker's and can't be had; this class holds only the members the project's code calls, written
 * from those callers, and speaks a plain XML-over-HTTP form of ZAPI that the stand-in
 * stubs.storage.ZapiStandIn answers:
 *
 *   POST http://<host>:<port>/zapi/storage      (server type 1, a storage system)
 *   POST http://<host>:<port>/zapi/management   (server type 4, a storage management server)
 *   body:   <request [target="<storage system>"]><api-name>...inputs...</api-name></request>
 *   answer: <results status="passed">...outputs...</results>
 *       or  <results status="failed" errno="<n>" reason="<text>"/>
 *
 * With style 1 (login and password) the admin user is sent with HTTP basic authentication.
 */
package netapp.manage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A connection to a storage system (or, with server type 4, a storage management server) that
 * sends ZAPI requests and returns their answers.
 */
public class NaServer {

    /** Style: the admin user and password are sent with each request. */
    private static final int STYLE_LOGIN_PASSWORD = 1;
    /** Server type of a storage system, the default. */
    private static final int SERVER_TYPE_STORAGE = 1;
    /** Server type of a storage management server. */
    private static final int SERVER_TYPE_MANAGEMENT = 4;

    private static final int DEFAULT_PORT = 80;
    private static final int TIMEOUT_MILLIS = 60000;

    private final String host;
    private int port = DEFAULT_PORT;
    private String user;
    private String password;
    private boolean keepAlive;
    private int style = STYLE_LOGIN_PASSWORD;
    private int serverType = SERVER_TYPE_STORAGE;

    /**
     * @param host host name or address of the server
     * @throws UnknownHostException when the host can't be resolved
     */
    public NaServer(String host) throws UnknownHostException {
        // Resolved here so an unknown host is reported when the connection is made.
        InetAddress.getByName(host);
        this.host = host;
    }

    public void setAdminUser(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void setKeepAliveEnabled(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Kept for the callers; this replacement speaks plain HTTP whatever the type.
     */
    public void setTransportType(int transportType) {
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @return the storage system that requests are passed on to, or null when the server itself
     *         answers them
     */
    protected String getTarget() {
        return null;
    }

    /**
     * Sends the request and returns the "results" element of the answer.
     *
     * @throws NaAPIFailedException when the answer's status is "failed"
     * @throws IOException when the server can't be reached or its answer can't be read
     */
    public NaElement invokeElem(NaElement request) throws NaAPIFailedException, IOException {
        String path = serverType == SERVER_TYPE_MANAGEMENT ? "/zapi/management" : "/zapi/storage";
        URL url = new URL("http", host, port, path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        if (!keepAlive) {
            connection.setRequestProperty("Connection", "close");
        }
        if (style == STYLE_LOGIN_PASSWORD && user != null) {
            String login = user + ":" + (password == null ? "" : password);
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8)));
        }
        String target = getTarget();
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<request"
                + (target == null ? "" : " target=\"" + target.replace("&", "&amp;").replace("\"", "&quot;") + "\"")
                + ">" + request + "</request>";
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes(StandardCharsets.UTF_8));
        out.close();
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("Server " + host + ":" + port + " answered HTTP " + code + " "
                    + connection.getResponseMessage());
        }
        Element results;
        InputStream in = connection.getInputStream();
        try {
            results = parse(in);
        } finally {
            in.close();
        }
        if (!"results".equals(results.getTagName())) {
            throw new IOException("Server " + host + ":" + port + " answered <" + results.getTagName()
                    + "> instead of <results>");
        }
        if ("failed".equals(results.getAttribute("status"))) {
            int errno;
            try {
                errno = Integer.parseInt(results.getAttribute("errno"));
            } catch (NumberFormatException e) {
                throw new IOException("Failed answer without a numeric errno", e);
            }
            throw new NaAPIFailedException(errno, results.getAttribute("reason"));
        }
        return toNaElement(results);
    }

    private static Element parse(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(bytes.toByteArray())).getDocumentElement();
        } catch (ParserConfigurationException e) {
            throw new IOException(e);
        } catch (SAXException e) {
            throw new IOException("Unreadable answer: " + e.getMessage(), e);
        }
    }

    /**
     * An element with child elements keeps them as children; one without keeps its text as
     * content.
     */
    private static NaElement toNaElement(Element element) {
        NaElement result = new NaElement(element.getTagName());
        StringBuilder text = new StringBuilder();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                result.addChildElem(toNaElement((Element) node));
            } else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(node.getNodeValue());
            }
        }
        if (result.getChildren().isEmpty()) {
            result.setContent(text.toString());
        }
        return result;
    }
}
