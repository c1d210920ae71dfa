package com.soltevo.common.platform.linux;

import com.soltevo.common.platform.RawDeviceMapping;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The raw devices file of SUSE Linux, /etc/raw, which the system binds at boot. An entry names the
 * raw device and the block device below /dev: "raw1:sdb1".
 */
public class SuseRawDevicesFile extends RawDevicesFile {

    private static final Pattern ENTRY_PATTERN = Pattern.compile("\\s*(raw\\d+):(\\S+)\\s*");
    private static final String DEV = "/dev/";

    @Override
    protected File getFile() {
        return new File("/etc/raw");
    }

    @Override
    protected RawDeviceMapping mappingFromEntry(String line) {
        Matcher matcher = ENTRY_PATTERN.matcher(line);
        if (matcher.matches()) {
            return new RawDeviceMapping(new File(DEV + "raw/" + matcher.group(1)), new File(DEV + matcher.group(2)));
        }
        return null;
    }

    /**
     * The block device is written relative to /dev, so it must be below /dev.
     */
    @Override
    protected String mappingToEntry(RawDeviceMapping mapping) {
        String disk = mapping.getDisk().getAbsolutePath();
        return mapping.getRawDevice().getName() + ":" + (disk.startsWith(DEV) ? disk.substring(DEV.length()) : disk);
    }
}
