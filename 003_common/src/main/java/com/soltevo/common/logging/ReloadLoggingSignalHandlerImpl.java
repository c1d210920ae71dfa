/*
 * Handles a signal by asking the class loader for every log4j.properties resource, logging each
 * one at debug level, and reconfiguring log4j from the first whose URI scheme is "file". Later
 * file resources are only logged. A warning is logged if the lookup throws, or if no file resource
 * is among those found. The signal name, fatality flag and program type pass unchanged to the
 * superclass.
 */
package com.soltevo.common.logging;

import com.soltevo.common.MsgKey;
import com.soltevo.common.signal.SignalHandlerImpl;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;

import org.apache.log4j.PropertyConfigurator;

import sun.misc.Signal;

/**
 * Reload logging configuration from the first <tt>log4j.properties</tt> file
 * in the classpath that is reachable through a <tt>file:</tt> URL.
 */
public class ReloadLoggingSignalHandlerImpl extends SignalHandlerImpl {
    private static final NALogger LOGGER = NALogger.getLogger(ReloadLoggingSignalHandlerImpl.class);

    private static final String LOG4J_FILE_NAME = "log4j.properties";

    public ReloadLoggingSignalHandlerImpl(String signalName, boolean isFatal, ProgramType programType) {
        super (signalName, isFatal, programType);
    }

    @Override
    public void handle(Signal sig) {
        boolean found = false;
        Enumeration<URL> resources = null;
        try {
            resources = getClass().getClassLoader().getResources(LOG4J_FILE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Resources is null only when getResources threw above.
        if (null == resources) {
            LOGGER.warn(MsgKey.SIGNAL_RELOADING_LOG4J_NO_RESOURCES, LOG4J_FILE_NAME);
            return;
        }
        while (resources.hasMoreElements()) {
            URL resource = resources.nextElement();
            LOGGER.debug(MsgKey.SIGNAL_RELOADING_LOG4J_LOCATED_RESOURCES,
                    LOG4J_FILE_NAME, resource.toString());
            try {
                URI uri = resource.toURI();
                // The found flag keeps the first file resource in effect; other schemes are passed
                // over, and the loop goes on so every resource still gets its debug line.
                if (uri.getScheme().equals("file") && !found) {
                    PropertyConfigurator.configure(resource);
                    LOGGER.info(MsgKey.SIGNAL_RELOADING_LOG4J_RELOADING_FROM_RESOURCES,
                            resource.toString());
                    found = true;
                }
            } catch (URISyntaxException e) {
                // A URL that cannot become a URI is skipped, and the loop continues with the next
                // one.
                e.printStackTrace();
            }
        }
        if (!found) {
            LOGGER.warn(MsgKey.SIGNAL_RELOADING_LOG4J_NO_USABLE_RESOURCE, LOG4J_FILE_NAME);
        }
    }
}
