package com.soltevo.common.platform.linux;

import com.soltevo.common.platform.RawDeviceMapping;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The raw devices file of Red Hat and Oracle Linux, /etc/sysconfig/rawdevices, which the system
 * binds at boot. An entry is a raw device and a block device: "/dev/raw/raw1 /dev/sdb1".
 */
public class RedhatRawDevicesFile extends RawDevicesFile {

    /**
     * Entries that name the block device by its major and minor number ("/dev/raw/raw1 8 17") do
     * not match and are not read.
     */
    private static final Pattern ENTRY_PATTERN = Pattern.compile("\\s*(/dev/raw/raw\\d+)\\s+(/\\S+)\\s*");

    @Override
    protected File getFile() {
        return new File("/etc/sysconfig/rawdevices");
    }

    @Override
    protected RawDeviceMapping mappingFromEntry(String line) {
        Matcher matcher = ENTRY_PATTERN.matcher(line);
        if (matcher.matches()) {
            return new RawDeviceMapping(new File(matcher.group(1)), new File(matcher.group(2)));
        }
        return null;
    }

    @Override
    protected String mappingToEntry(RawDeviceMapping mapping) {
        return mapping.getRawDevice().getAbsolutePath() + " " + mapping.getDisk().getAbsolutePath();
    }
}
