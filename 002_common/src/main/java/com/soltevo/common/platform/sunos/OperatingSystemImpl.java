/*
 * Supplies the Solaris behavior for the unix platform layer: the library path variable name, a
 * device analyzer for /dev/dsk and /dev/rdsk paths, a "df -g" command with its matching parser,
 * the list of mounts read from /etc/mnttab, and partition table reading. The df command and
 * DFResultConstructor are paired, because the parser expects one output block per path in the
 * order the command lists them.
 */
package com.soltevo.common.platform.sunos;

import com.soltevo.common.MsgKey;
import com.soltevo.common.execution.ShellCommand;
import com.soltevo.common.execution.ShellRunnable;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.DeviceAnalyzer;
import com.soltevo.common.platform.FileSystemMount;
import com.soltevo.common.platform.PartitionTable;
import com.soltevo.common.platform.PlatformException;
import com.soltevo.common.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OperatingSystemImpl extends com.soltevo.common.platform.unix.OperatingSystemImpl {

    private static final NALogger logger = NALogger.getLogger(OperatingSystemImpl.class);

    public static final String SOLARIS_PLATFORM_NAME = "sunos";

    /**
     * Fields are device, mount point, type, options and a numeric field, separated by whitespace.
     * A device containing a colon is split at its last colon into server and device, so
     * "fs1:/export/home /home nfs rw 1234" gives server "fs1" and device "/export/home", while a
     * local device leaves the server group null.
     */
    private static final Pattern MNTTAB_PATTERN =
        Pattern.compile("(?:(\\S+):)?(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+\\d+.*");

    private static final int MNTTAB_SERVER_GROUP = 1;
    private static final int MNTTAB_DEVICE_GROUP = 2;
    private static final int MNTTAB_MOUNT_POINT_GROUP = 3;
    private static final int MNTTAB_TYPE_GROUP = 4;
    private static final int MNTTAB_OPTIONS_GROUP = 5;

    @Override
    public String getLibraryEnvironmentName() {
        return "LD_LIBRARY_PATH";
    }

    @Override
    public DeviceAnalyzer createDeviceAnalyzer() {
        return new SolarisDeviceAnalyzer();
    }

    @Override
    protected ShellRunnable createDFCommand(List<File> fileList) {
        ShellCommand shellCommand = new ShellCommand();

        // One path goes in each argument after -g, and the parser reads the blocks back in this
        // same order.
        shellCommand.append("df", "-g");
        for (File file : fileList) {
            shellCommand.append(file.getAbsolutePath());
        }
        return shellCommand;
    }

    @Override
    protected DFResultConstructor createDFResultConstructor() {
        return new DFResultConstructor();
    }

    @Override
    public Collection<FileSystemMount> getMountedFilesystems() {
        List<Matcher> mnttab = null;
        try {
            mnttab = FileUtils.matchLines(MNTTAB_PATTERN, getMountTableFile());
        } catch (IOException e) {
            throw new PlatformException(
                logger.debug(MsgKey.PLATFORM_MOUNT_TABLE_READ_FAILED, e.getLocalizedMessage()), e);
        }

        List<FileSystemMount> results = new ArrayList<FileSystemMount>();
        for (Matcher m : mnttab) {
            String type = m.group(MNTTAB_TYPE_GROUP);
            /* Skip "autofs" mounts */
            if ("autofs".equals(type)) {
                continue;
            }
            String server = m.group(MNTTAB_SERVER_GROUP);
            String device = m.group(MNTTAB_DEVICE_GROUP);
            String options = m.group(MNTTAB_OPTIONS_GROUP);
            String mountPoint = m.group(MNTTAB_MOUNT_POINT_GROUP);

            results.add(new FileSystemMount(server, device, mountPoint, type, options));
        }
        return results;
    }

    /**
     * The path is returned from a method rather than a constant, so a subclass can point the
     * parser at another file.
     */
    protected File getMountTableFile() {
        return new File("/etc/mnttab");
    }

    @Override
    public PartitionTable readPartitionTable(File device) {
        try {
            return new SolarisPartitionTable(device);
        } catch (IOException e) {
            throw new PlatformException(e);
        }
    }
}
