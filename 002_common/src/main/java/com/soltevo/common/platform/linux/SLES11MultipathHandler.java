package com.soltevo.common.platform.linux;

import com.soltevo.common.execution.ShellCommand;
import com.soltevo.common.execution.ShellResult;
import com.soltevo.common.logging.NALogger;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This handles the specifics of multipath device for SUSE Linux Enterprise 11 (SLES 11).
 *
 */
public class SLES11MultipathHandler extends RH5MultipathHandler {
    private static NALogger logger = NALogger.getLogger(SLES11MultipathHandler.class);

    /**
     * Entries in the DMSETUP_ENTRY_PATTERN look like:
     * 252:1:lmq_54_20002c5200250607
     */
    private static final Pattern DMSETUP_ENTRY_PATTERN = Pattern.compile("(\\d+):(\\d+):(.*)");
    /**
     * Group 3 is the device-mapper name, which is resolved under /dev/mapper.
     */
    private static final int DEVICE_NAME_GROUP = 3;
    /**
     * Constructor
     * @param operatingSystem The operating system reference.
     */
    public SLES11MultipathHandler(OperatingSystemImpl operatingSystem) {
        super(operatingSystem);
    }

    /**
     * Returns the File that corresponds to the given major/minor pair. If none is found, this method returns null,
     * which generally means no device could be found on the system for the given combination.
     * @param major Major number associated with the block device.
     * @param minor Minor number associated in conjunction with major and identifies block device.
     */
    @Override
    public File deviceFromMajorMinor(int major, int minor) {        
        // dmsetup provides a way to query the device mapper table for the major:minor pairs associated currently
        // with device mapper mappings since multipath runs on top of it.
        ShellCommand cmd = new ShellCommand("/sbin/dmsetup",
                "info", "--noheadings", "-c", "-o", "major,minor,name", "-j", Integer.toString(major), "-m",
                Integer.toString(minor));
          // The -j and -m options limit output to the given major and minor numbers. The
          // --noheadings and -c options give one colon-separated line per device, so "252:1:name"
          // becomes /dev/mapper/name.
          ShellResult dmsetupResult = getShellExecutor().execute(cmd);

        // The operation can succeed, but still have no output if the pair could not be found.
        List<String> stdOutput = dmsetupResult.getStdOut();
        // The first line that matches is used, and its numbers are not compared with the
        // arguments. Lines not of the form major:minor:name are skipped, and no match returns
        // null.
        for (String entry : stdOutput) {
            Matcher matcher = DMSETUP_ENTRY_PATTERN.matcher(entry);
            logger.internal("Entry string"+entry);
            if (matcher.matches()) {
                return new File("/dev/mapper/" + matcher.group (DEVICE_NAME_GROUP));
            } 
        }
        return null;
    }
}
