package com.soltevo.common.platform.linux;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;

/**
 * This handles the specifics of multipath devices for SUSE Linux Enterprise 10 SP2 and later
 * (SLES 10), which names partition maps as Red Hat 5 does.
 */
public class SLES10MultipathHandler extends RH5MultipathHandler {
    private static final NALogger logger = NALogger.getLogger(SLES10MultipathHandler.class);

    /**
     * Constructor
     * @param operatingSystem The operating system reference.
     */
    public SLES10MultipathHandler(OperatingSystemImpl operatingSystem) {
        super(operatingSystem);
        logger.debug(MsgKey.USING_SLES10_SP2_MPIOHANDLER);
    }
}
