package com.soltevo.common.platform.windows;

import com.soltevo.common.MsgKey;
import com.soltevo.common.execution.ShellResult;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.PlatformException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The outcome of "sc query &lt;service&gt;": the service's state, read from the line
 * "STATE : 4 RUNNING".
 */
public class ServiceControlResult {

    private static final NALogger logger = NALogger.getLogger(ServiceControlResult.class);

    /** Group 1 is the state's number, which does not depend on the language of the text. */
    private static final Pattern STATE_PATTERN = Pattern.compile("\\s*STATE\\s*:\\s*(\\d+).*");

    private final ServiceState serviceState;

    /**
     * @param shellResult what sc printed
     * @param serviceName the service that was queried
     * @throws PlatformException when sc failed, such as for a service that is not installed
     *             (exit status 1060), or printed no known state
     */
    public ServiceControlResult(ShellResult shellResult, String serviceName) {
        ServiceState state = null;
        for (String line : shellResult.getStdOut()) {
            Matcher matcher = STATE_PATTERN.matcher(line);
            if (matcher.matches()) {
                state = ServiceState.fromCode(Integer.parseInt(matcher.group(1)));
                break;
            }
        }
        if (state == null || shellResult.getExitValue() == null || shellResult.getExitValue().intValue() != 0) {
            logger.internal("Querying service %s: %s", serviceName, shellResult.getAllOut());
            throw new PlatformException(logger.error(MsgKey.PLATFORM_WINDOWS_ERROR_QUERYING_SERVICE_STATE));
        }
        this.serviceState = state;
    }

    public ServiceState getServiceState() {
        return serviceState;
    }
}
