package com.soltevo.common.server;

/**
 * Provides and interface for running servers. A server is assumed to provide
 * a method to start the service and one to stop the service.
 */
public interface Server {
    /**
     * Starts the server.
     */
    void start();

    /**
     * Stops the server.
     */
    void stop();
}
