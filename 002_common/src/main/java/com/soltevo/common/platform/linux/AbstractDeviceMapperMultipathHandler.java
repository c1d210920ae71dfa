package com.soltevo.common.platform.linux;

import com.soltevo.common.execution.ShellCommand;
import com.soltevo.common.execution.ShellExecutor;
import com.soltevo.common.execution.ShellExecutorFactory;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handler for device-mapper multipath devices. Multipath joins the paths to one LUN into a
 * device-mapper map, /dev/mapper/&lt;name&gt;, named after the LUN's WWID or, with user friendly
 * names, mpath0, mpath1 and so on; kpartx adds a map for each partition, named after the disk's
 * map and the partition number. Red Hat also links the maps under /dev/mpath/. The distributions
 * differ in how partition maps are named, which the subclasses know.
 */
public abstract class AbstractDeviceMapperMultipathHandler implements BlockDeviceHandler {

    /**
     * A line of "dmsetup ls": the map name, then its major and minor number, as "mpath0 (253, 0)" or,
     * in newer versions, "mpath0 (253:0)".
     */
    private static final Pattern DMSETUP_LS_PATTERN = Pattern.compile("(\\S+)\\s+\\((\\d+)(?:, |:)(\\d+)\\)");

    protected final OperatingSystemImpl operatingSystem;

    protected AbstractDeviceMapperMultipathHandler(OperatingSystemImpl operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    /** {@inheritDoc} */
    public abstract String extractFullDiskPathElement(File file);

    /** {@inheritDoc} */
    public abstract String extractPartitionPathElement(File file);

    /**
     * Finds the device-mapper map with these numbers among those that "dmsetup ls" lists.
     * 
     * @return /dev/mapper/&lt;name&gt; of the map, or null
     */
    public File deviceFromMajorMinor(int major, int minor) {
        for (String line : getShellExecutor().execute(new ShellCommand("/sbin/dmsetup", "ls")).getStdOut()) {
            Matcher matcher = DMSETUP_LS_PATTERN.matcher(line.trim());
            if (matcher.matches() && Integer.parseInt(matcher.group(2)) == major
                    && Integer.parseInt(matcher.group(3)) == minor) {
                return new File("/dev/mapper/" + matcher.group(1));
            }
        }
        return null;
    }

    /**
     * @return the executor of the dmsetup command
     */
    protected ShellExecutor getShellExecutor() {
        return ShellExecutorFactory.createShellExecutor();
    }
}
