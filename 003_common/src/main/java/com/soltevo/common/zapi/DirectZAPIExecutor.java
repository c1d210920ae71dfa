package com.soltevo.common.zapi;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.StringUtils;

import java.net.UnknownHostException;

import netapp.manage.NaServer;

/**
 * Talks ZAPI straight to a storage system.
 */
public class DirectZAPIExecutor extends AbstractZAPIExecutor {
    private final static NALogger logger = NALogger.getLogger(DirectZAPIExecutor.class);

    /**
     * Creates a new {@code DirectZAPIExecutor} on the default port, without credentials.
     * @param host name of the storage system
     * @throws InvalidTargetException
     */
    public DirectZAPIExecutor(String host) throws InvalidTargetException {
        this(host, 0, null, null);
    }

    /**
     * Creates a new {@code DirectZAPIExecutor}.
     * @param host name of the storage system
     * @param port port of the storage system; zero or below keeps the default
     * @param username of the storage system
     * @param password of the storage system
     * @throws InvalidTargetException when the host is empty or unknown
     */
    public DirectZAPIExecutor(String host, int port, String username, String password) throws InvalidTargetException {
        super(host);
        if (StringUtils.isEmpty(host)) {
            throw new InvalidTargetException(logger.error(MsgKey.ZAPI_EXECUTOR_UNKNOWN_STORAGE_TARGET, host));
        }
        try {
            NaServer server = new NaServer(host);
            server.setAdminUser(username, password);
            server.setKeepAliveEnabled(true);
            if (port > 0) {
                server.setPort(port);
            }
            setNaServer(server);
        } catch (UnknownHostException e) {
            throw new InvalidTargetException(logger.error(MsgKey.ZAPI_EXECUTOR_UNKNOWN_STORAGE_TARGET, e, host));
        }
    }
}
