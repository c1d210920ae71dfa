package com.soltevo.common.platform.linux;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.OperatingSystem;
import com.soltevo.common.platform.PlatformException;
import com.soltevo.common.platform.RawDeviceMapping;

import java.io.File;

/**
 * Device analyzer for systems that open disks with direct I/O (O_DIRECT) instead of binding raw
 * devices to them, so there are no raw device mappings to look up.
 */
public class DirectDeviceAnalyzer extends LinuxDeviceAnalyzer {
    private static final NALogger logger = NALogger.getLogger(DirectDeviceAnalyzer.class);

    public DirectDeviceAnalyzer(OperatingSystem operatingSystem) {
        super(operatingSystem);
        logger.debug(MsgKey.USING_ODIRECT_DEVICE_ANALYSER);
    }

    /**
     * There are no raw devices here; this always throws a PlatformException.
     */
    public RawDeviceMapping lookupMappingByDisk(File disk) {
        throw new PlatformException(logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_UNSUPPORTED_OPERATION));
    }

    /**
     * There are no raw devices here; this always throws a PlatformException.
     */
    public RawDeviceMapping lookupMappingByRawDevice(File rawDevice) {
        throw new PlatformException(logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_UNSUPPORTED_OPERATION));
    }
}
