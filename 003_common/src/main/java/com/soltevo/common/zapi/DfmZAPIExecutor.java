package com.soltevo.common.zapi;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.StringUtils;

import java.io.IOException;
import java.net.UnknownHostException;

import netapp.manage.NaServer;

/**
 * Talks ZAPI to a DFM (storage management) server. If no port is specified, port 8488 is used.
 */
public class DfmZAPIExecutor extends AbstractZAPIExecutor {
    private final static NALogger logger = NALogger.getLogger(DfmZAPIExecutor.class);

    /**
     * Creates a new {@code DfmZAPIExecutor} on port 8488, without credentials.
     * @param host name of the DFM server
     * @throws InvalidTargetException
     */
    public DfmZAPIExecutor(String host) throws InvalidTargetException {
        this(host, 0, null, null);
    }

    /**
     * Creates a new {@code DfmZAPIExecutor}.
     * @param host name of the DFM server
     * @param port port of the DFM server; zero or below falls back to 8488
     * @param username of the DFM server
     * @param password of the DFM server
     * @throws InvalidTargetException when the host is empty or unknown
     */
    public DfmZAPIExecutor(String host, int port, String username, String password) throws InvalidTargetException {
        super(host);
        if (StringUtils.isEmpty(host)) {
            throw new InvalidTargetException(logger.error(MsgKey.ZAPI_EXECUTOR_UNKNOWN_DFM_TARGET, host));
        }
        try {
            NaServer server = new NaServer(host);
            server.setAdminUser(username, password);
            server.setKeepAliveEnabled(true);
            server.setStyle(1);
            server.setServerType(4);
            server.setPort(port > 0 ? port : 8488);
            setNaServer(server);
        } catch (UnknownHostException e) {
            throw new InvalidTargetException(logger.error(MsgKey.ZAPI_EXECUTOR_UNKNOWN_DFM_TARGET, e, host));
        }
    }

    @Override
    public ZAPIResult execute(ZAPICommand command) throws ZAPIExecuteException {
        try {
            return super.execute(command);
        } catch (ZAPIRunnerException e) {
            // I/O failures are rewrapped to say the DFM server is down.
            if (e.getCause() instanceof IOException) {
                throw new ZAPIRunnerException(logger.error(MsgKey.ZAPI_EXECUTOR_DFM_DOWN, e, filer, e.getCause().getMessage()), e);
            }
            throw e;
        }
    }
}
