/*
 * STUB: a small replacement for the storage system SDK's NaProxyServer. The SDK is the storage
 * system maker's and can't be had; this class holds only the members the project's code calls,
 * written from those callers.
 */
package netapp.manage;

import java.net.UnknownHostException;

/**
 * A connection to a storage management server that passes each request on to one storage
 * system, the target. The target is named in each request sent.
 */
public class NaProxyServer extends NaServer {

    private final String targetFiler;

    /**
     * @param proxyHost host name or address of the storage management server
     * @param targetFiler name of the storage system that the requests are for
     * @throws UnknownHostException when proxyHost can't be resolved
     */
    public NaProxyServer(String proxyHost, String targetFiler) throws UnknownHostException {
        super(proxyHost);
        this.targetFiler = targetFiler;
    }

    @Override
    protected String getTarget() {
        return targetFiler;
    }
}
