package com.soltevo.common.zapi;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;

import java.io.IOException;
import java.net.UnknownHostException;

import netapp.manage.NaProxyServer;

/**
 * Reaches a filer through a DFM server acting as proxy. Construction fails unless a test call
 * through that proxy succeeds.
 */
public class ProxyZAPIExecutor extends AbstractZAPIExecutor {
    private final static NALogger logger = NALogger.getLogger(ProxyZAPIExecutor.class);

    private String proxyHost;

    /**
     * Creates a new {@code ProxyZAPIExecutor} for the given filer name.
     * @param filer name of target system
     * @param proxyServer name of DFM server to use as a proxy server
     * @param port port of DFM server
     * @param username of DFM server
     * @param password of DFM server
     * @throws InvalidTargetException
     */
    public ProxyZAPIExecutor(String filer, String proxyServer, int port, String username, String password) throws InvalidTargetException {
        super(filer);
        proxyHost = proxyServer;
        try {
            NaProxyServer server = new NaProxyServer(proxyServer, filer);
            server.setAdminUser(username, password);
            server.setKeepAliveEnabled(true);
            server.setStyle(1);
            server.setTransportType(2);
            server.setServerType(4);
            // A port of zero or below falls back to 8488.
            server.setPort(port > 0 ? port : 8488);
            setNaServer(server);
        } catch (UnknownHostException e) {
            // An unresolvable proxy host is reported as InvalidTargetException, the same as a
            // failed test call.
            throw new InvalidTargetException(logger.error(MsgKey.ZAPI_EXECUTOR_UNKNOWN_DFM_PROXY, e, proxyServer, filer));
        }
        try {
            // check the connection by calling system-get-version via the proxy;
            // a failed call means the proxy cannot serve this filer
            ZAPICommand test = new ZAPICommand("system-get-version");
            execute(test);
        } catch(ZAPIExecuteException ex) {
            throw new InvalidTargetException(logger.error(MsgKey.ZAPI_EXECUTOR_INVALID_PROXY, ex, proxyServer, filer, ex.getLocalizedMessage()));
        }
    }

    /**
     * Returns hostname of proxy DFM server being used.
     * @return hostname of proxy DFM server
     */
    public String getProxyHost() {
        return proxyHost;
    }

    @Override
    public ZAPIResult execute(ZAPICommand command) throws ZAPIExecuteException {
        try {
            return super.execute(command);
        } catch (ZAPIRunnerException e) {
            // Only I/O failures are rewrapped with the proxy host in the message. Other runner
            // failures pass through unchanged.
            if (e.getCause() instanceof IOException) {
                throw new ZAPIRunnerException(logger.error(MsgKey.ZAPI_EXECUTOR_DFM_DOWN_PROXY, e, proxyHost, filer, e.getCause().getMessage()), e);
            }
            throw e;
        }
    }
}
