package com.soltevo.common.zapi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Where and how to reach a ZAPI target, read from a {@code zapi.url.*} setting of the form
 * {@code scheme://[user[:password]@][host][:port]}:
 * <ul>
 * <li>{@code http://root:secret@filer1:8080}: straight to the host (a storage system or a DFM
 * server, by the setting's type);</li>
 * <li>{@code proxy://admin:secret@dfm1}: for a storage target, through the DFM server dfm1 acting as
 * proxy.</li>
 * </ul>
 * The host may be left empty; the host name asked for is then used. Without a port the
 * executor's default port is used.
 */
public class ZAPIHostInfo {
    private static final Pattern URL_PATTERN =
        Pattern.compile("(\\w+)://(?:([^:@/]*)(?::([^@/]*))?@)?([^:@/]*)(?::(\\d+))?/?");
    private static final String PROXY_SCHEME = "proxy";

    private final String hostname;
    private final int port;
    private final String username;
    private final String password;
    private final boolean proxy;

    /**
     * @param url the setting's value
     * @throws IllegalArgumentException when the value is not of the form above
     */
    public ZAPIHostInfo(String url) {
        Matcher m = URL_PATTERN.matcher(url);
        if (!m.matches()) {
            throw new IllegalArgumentException("Not a ZAPI host URL (scheme://[user[:password]@][host][:port]): " + url);
        }
        proxy = PROXY_SCHEME.equalsIgnoreCase(m.group(1));
        username = m.group(2);
        password = m.group(3);
        hostname = m.group(4);
        port = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
    }

    public String getHostname() {
        return hostname;
    }

    /**
     * @return the port, or 0 when none is given
     */
    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * @return whether commands go through a DFM server acting as proxy
     */
    public boolean isProxy() {
        return proxy;
    }

}
