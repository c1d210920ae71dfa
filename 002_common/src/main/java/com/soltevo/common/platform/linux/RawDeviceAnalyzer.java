/*
 * Binds Linux raw character devices (/dev/raw/rawN) to block disks with the raw utility, and reads
 * bindings back by parsing the major and minor numbers from its query output. Creating a mapping
 * first picks or takes a raw device name. It then binds the name, polls until the query reports a
 * nonzero major:minor, and only after that appends the mapping to the raw devices file held by the
 * operating system object. Removing waits a fixed delay, unbinds with 0 0 and then drops the file
 * entry. Name generation treats a number as taken if it is live-bound or recorded in that file.
 * Timeouts and waits come from the platform config bundle when the operating system is an
 * OperatingSystemImpl, and from the property defaults otherwise.
 */
package com.soltevo.common.platform.linux;

import com.soltevo.common.MsgKey;
import com.soltevo.common.execution.ShellCommand;
import com.soltevo.common.execution.ShellResult;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.DeviceType;
import com.soltevo.common.platform.ManagedRawDeviceMapper;
import com.soltevo.common.platform.OperatingSystem;
import com.soltevo.common.platform.PlatformException;
import com.soltevo.common.platform.RawDeviceMapping;
import com.soltevo.common.util.ConfigProperty;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RawDeviceAnalyzer extends LinuxDeviceAnalyzer implements ManagedRawDeviceMapper {
    private static final NALogger logger = NALogger.getLogger(RawDeviceAnalyzer.class);
    /**
     * Upper bound on the polling in waitForDeviceMappingDone, which sleeps in 100 ms steps, so the
     * default of 20000 allows at most 200 sleeps.
     */
    protected static final ConfigProperty<Long> RAW_DEVICE_MAPPING_TIMEOUT_MS = ConfigProperty.longProperty("rawdevice.mapping.timeoutMs", 20000L);
    /**
     * Delay slept at the start of every removeMapping call, before the unbind command is run.
     */
    protected static final ConfigProperty<Long> RAW_DEVICE_BEFORE_UNMAPPING_FIXED_WAIT_MS =
            ConfigProperty.longProperty("rawdevice.before.unmapping.waitMs", 5000L);
    /**
     * Delay slept after polling ends in waitForDeviceMappingDone, whether or not the bind was
     * seen, so it adds to every successful create.
     */
    protected static final ConfigProperty<Long> RAW_DEVICE_MAPPING_FIXED_WAIT_MS = ConfigProperty.longProperty("rawdevice.mapping.fixed.waitMs", 5000L);

    /**
     * Groups 1 and 2 are the major and minor numbers of the bound block device, and the reluctant
     * prefix accepts any leading text such as the raw device path. In this class a pair of 0 and 0
     * means the raw device is not bound.
     */
    private static final Pattern RAW_QUERY_RESULT_PATTERN = Pattern.compile(".*?bound to major (\\d+), minor (\\d+)");
    /**
     * Group 1 is the device number N. The trailing .* lets this match whole query lines that begin
     * with the path as well as bare paths, so "/dev/raw/raw12: bound to major 8, minor 16" yields
     * 12.
     */
    protected static final Pattern RAW_DEVICE_PATTERN = Pattern.compile("/dev/raw/raw(\\d+).*");
    /**
     * Highest raw device number considered when generating names; number 0 is never offered.
     */
    protected static final int MAX_RAW_DEVICE_NUMBER = 255;

    public RawDeviceAnalyzer(OperatingSystem operatingSystem) {
        super(operatingSystem);
    }

    /**
     * Determine the device type of a file. Paths of the form /dev/raw/rawN are raw devices.
     */
    @Override
    public DeviceType determineDeviceType(File file) {
        if (RAW_DEVICE_PATTERN.matcher(file.getAbsolutePath()).matches()) {
            return DeviceType.RAW_DEVICE;
        }
        return super.determineDeviceType(file);
    }

    @Override
    public RawDeviceMapping createAndAddMapping(boolean isPersistent, File disk) {
        // The generated name is the lowest number that is neither bound nor recorded in the raw
        // devices file.
        return createAndAddMapping(isPersistent, disk, autoGenerateRawDeviceName());
    }

    /**
     * Create a new raw device mapping and optionally persist it.
     * @param isPersistent if true, persist the device mapping for this raw device.
     * @param disk disk to map the raw device to.
     * @param rawDevice raw device to map.
     * @return The RawDeviceMapping that was just added
     */
    @Override
    public RawDeviceMapping createAndAddMapping(boolean isPersistent, File disk, File rawDevice) {
        logger.info(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_CREATING_RAW_DEVICE_MAPPING_LINUX, disk, rawDevice);
        // Built before the bind but returned only once the bind has been confirmed by query.
        RawDeviceMapping rawDeviceMapping = new RawDeviceMapping(rawDevice, disk);
        // The bind is confirmed by polling in waitForDeviceMappingDone; a bind that has not taken
        // effect by then fails with the bind command's output, and nothing is persisted.
        ShellResult bindResult = getShellExecutor().execute(new ShellCommand("raw", rawDevice.getAbsolutePath(), disk.getAbsolutePath()));
        // The bind command's exit status and stderr are not checked here; success is judged only
        // by the follow-up queries.
        if (!waitForDeviceMappingDone(rawDevice)) {
            String error = logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_UNABLE_TO_MAP_RAW_DEVICE, rawDevice, bindResult.getAllOut());
            throw new PlatformException(error);
        }
        // Non-persistent mappings exist only in the live binding and are never written to the
        // file.
        if (isPersistent) {
            RawDevicesFile rawDevicesFile = getRawDevicesFile();
            rawDevicesFile.addMapping(rawDeviceMapping);
        }
        return rawDeviceMapping;
    }

    /**
     * Remove a provided raw device mapping and remove its entry in the raw device file if it exists. While the device
     * mapping will be removed, if the call to remove the entry in the raw device file fails, a persistent mapping may
     * still exist.
     * @param rawDeviceMapping The RawDeviceMapping that will be removed.
     */
    @Override
    public void removeMapping(RawDeviceMapping rawDeviceMapping) {
        File rawDevice = rawDeviceMapping.getRawDevice();
        File disk = rawDeviceMapping.getDisk();
        logger.info(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_REMOVING_RAW_DEVICE_MAPPING_LINUX, disk, rawDevice);
        Long rawDevUnmappingFixedWaitInMillis = 0L;
        // The config bundle is used only for an OperatingSystemImpl; a null or any other operating
        // system falls back to the property default.
        if(operatingSystem != null && operatingSystem instanceof OperatingSystemImpl)
        {
             rawDevUnmappingFixedWaitInMillis = RAW_DEVICE_BEFORE_UNMAPPING_FIXED_WAIT_MS.lookup(operatingSystem.getPlatformConfigBundle());
        }
        else
        {
             rawDevUnmappingFixedWaitInMillis = RAW_DEVICE_BEFORE_UNMAPPING_FIXED_WAIT_MS.getDefaultValue();
        }
        logger.internal("raw device unmapping fixed wait  in ms = "+rawDevUnmappingFixedWaitInMillis);

        logger.internal("sleeping at the start of removeMapping for raw device "+rawDevice.getAbsolutePath());
        try
        {
            // With the default of 5000, every removal takes at least five seconds before the
            // unbind.
            Thread.sleep(rawDevUnmappingFixedWaitInMillis);
        }
        catch (InterruptedException e) {
            logger.internal("Caught exception ", e);
            // Restores the interrupt flag and goes on to the unbind, cutting the wait short rather
            // than aborting the removal.
            Thread.currentThread().interrupt();
        }
        logger.internal("coming out of sleep in removeMapping for raw device"+rawDevice.getAbsolutePath());
        // '0:0' refers to the major:minor number of the raw device being unbound
        ShellResult shellResult = getShellExecutor().execute(
            new ShellCommand("raw", rawDevice.getAbsolutePath(), "0", "0"));
        // Any stderr output counts as failure, and the file entry is then left untouched.
        if (!shellResult.getStdErr().isEmpty()) {
            String error = logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_UNABLE_TO_UNMAP_RAW_DEVICE, rawDevice, shellResult);
            throw new PlatformException(error);
        }

        // The unbind has already taken effect by this point, so a failure here leaves the live
        // mapping removed while the persistent entry may remain.
        RawDevicesFile rawDevicesFile = getRawDevicesFile();
        rawDevicesFile.removeMapping(rawDeviceMapping);
    }

    /**
     * Lookup by disk is not supported; this always throws a PlatformException.
     * @param disk The disk to find
     */
    @Override
    public RawDeviceMapping lookupMappingByDisk(File disk) {
        String error = logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_UNSUPPORTED_OPERATION);
        throw new PlatformException(error);
    }

    /**
     * Lookup a mapping for a disk given the raw device.
     * @param rawDevice The raw device
     * @return A RawDeviceMapping for the given raw device
     */
    @Override
    public RawDeviceMapping lookupMappingByRawDevice(File rawDevice) {
        ShellResult rawQueryResult = getShellExecutor().execute(
            new ShellCommand("raw", "-q", rawDevice.getAbsolutePath()));
        // Anything other than exactly one stdout line with empty stderr, such as an unknown
        // device, is reported as a failure.
        if (rawQueryResult.getStdErr().isEmpty() && rawQueryResult.getStdOut().size() == 1) {
            String queryOutput = rawQueryResult.getStdOut().get(0);
            Matcher queryMatcher = RAW_QUERY_RESULT_PATTERN.matcher(queryOutput);
            if (!queryMatcher.matches()) {
                String error = logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_UNABLE_TO_MAP_RAW_DEVICE, rawDevice, rawQueryResult.getAllOut());
                throw new PlatformException(error);
            }
            int majorNumber = Integer.parseInt(queryMatcher.group(1));
            int minorNumber = Integer.parseInt(queryMatcher.group(2));

            // 0 and 0 means the raw device is unbound, so there is no disk to report.
            if (majorNumber == 0 && minorNumber == 0) {
                String error = logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_UNABLE_TO_MAP_RAW_DEVICE, rawDevice, rawQueryResult.getAllOut());
                throw new PlatformException(error);
            }

            // A null result means no device on the system matched the pair.
            File disk = deviceFromMajorMinor(majorNumber, minorNumber);
            if (disk == null) {
                String error = logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_UNABLE_TO_MAP_RAW_DEVICE, rawDevice, rawQueryResult.getAllOut());
                throw new PlatformException(error);
            }

            return new RawDeviceMapping(rawDevice, disk);
        } else {
            String error = logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_UNABLE_TO_MAP_RAW_DEVICE, rawDevice, rawQueryResult.getAllOut());
            throw new PlatformException(error);
        }
    }

    /**
     * Returns a raw device name that can be used based on existing entries in the raw device file.
     */
    public File autoGenerateRawDeviceName() {
        // An empty set means no names are excluded beyond those already in use.
        return autoGenerateRawDeviceName(Collections.<String>emptySet());
    }

    /**
     * Marks every number 1..255 free, clears those bound per raw -qa and those listed in the raw
     * devices file, then returns the lowest free number whose path is not in unusableNames. For
     * example, if raw1 is bound, raw2 is in the file and unusableNames holds /dev/raw/raw3, the
     * result is /dev/raw/raw4.
     */
    public File autoGenerateRawDeviceName(Collection<String> unusableNames) {
        // Indexed directly by device number; slot 0 stays false so it is never chosen.
        boolean rawDeviceFree[] = new boolean[MAX_RAW_DEVICE_NUMBER + 1];
        for (int i = 1; i <= MAX_RAW_DEVICE_NUMBER; i++) {
            rawDeviceFree[i] = true;
        }
        ShellResult rawQueryResult = getShellExecutor().execute(
            new ShellCommand("raw", "-qa"));
        for (int i = 0; i < rawQueryResult.getStdOut().size(); i++) {
            String queryOutput = rawQueryResult.getStdOut().get(i);
            Matcher queryMatcher = RAW_DEVICE_PATTERN.matcher(queryOutput);
            if (queryMatcher.matches()) {
                // The number is taken from the path before the binding text is checked, and a
                // listed device line without "bound to" text aborts generation entirely.
                int deviceNumber = Integer.parseInt(queryMatcher.group(1));
                queryMatcher = RAW_QUERY_RESULT_PATTERN.matcher(queryOutput);
                if (!queryMatcher.matches()) {
                    String error = logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_UNABLE_TO_AUTO_GENERATE_RAW_DEVICE_NAME, queryOutput);
                    throw new PlatformException(error);
                }
                int majorNumber = Integer.parseInt(queryMatcher.group(1));
                int minorNumber = Integer.parseInt(queryMatcher.group(2));
                logger.internal("Found raw device " + deviceNumber + " with majorNumber " + majorNumber
                    + " and minorNumber " + minorNumber);
                // Numbers above 255, for example raw300, are skipped so they cannot index past the
                // array.
                if (deviceNumber <= MAX_RAW_DEVICE_NUMBER) {
                    // A listed device bound to 0 0 is unbound and therefore reusable.
                    if (majorNumber == 0 && minorNumber == 0) {
                        rawDeviceFree[deviceNumber] = true;
                    } else {
                        rawDeviceFree[deviceNumber] = false;
                    }
                }
            }
        }

        // Raw devices listed in the raw devices file are also treated as in use.
        RawDevicesFile rawDevicesFile = getRawDevicesFile();
        // File entries mark a number as taken even when it is not currently bound, so a persisted
        // mapping that is not active is not reused.
        for (RawDeviceMapping rawDeviceMapping : rawDevicesFile.getRawDeviceMappings()) {
            Matcher matcher = RAW_DEVICE_PATTERN.matcher(rawDeviceMapping.getRawDevice().getAbsolutePath());
            if (matcher.matches()) {
                int deviceNumber = Integer.parseInt(matcher.group(1));
                logger.internal("Found device " + deviceNumber + " in " + rawDevicesFile.getFile());
                if (deviceNumber <= MAX_RAW_DEVICE_NUMBER) {
                    rawDeviceFree[deviceNumber] = false;
                }
            }
        }

        // Ascending scan, so the lowest usable number wins.
        for (int i = 1; i <= MAX_RAW_DEVICE_NUMBER; i++) {
            if (rawDeviceFree[i]) {
                String candidateName = "/dev/raw/raw" + i;
                if (!unusableNames.contains(candidateName)) {
                    logger.internal("Auto-generated raw device candidate " + candidateName);
                    return new File(candidateName);
                }
            }
        }
        // Reached when all 255 numbers are bound, persisted or excluded.
        String error = logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_UNABLE_TO_AUTO_GENERATE_RAW_DEVICE_NAME, "");
        throw new PlatformException(error);
    }

    /**
     * Only OperatingSystemImpl provides a raw devices file; every other operating system object
     * gets a RuntimeException.
     */
    protected RawDevicesFile getRawDevicesFile() {
        if (operatingSystem instanceof OperatingSystemImpl) {
            return ((OperatingSystemImpl)operatingSystem).getRawDevicesFile();
        }
        throw new RuntimeException(logger.error(MsgKey.PLATFORM_NO_IMPLEMENTATION));
    }

    /**
     * 
     * @param rawDevice  The raw device
     * @return true if the raw device mapping to the corrsponding disk is done, false otherwise
     */
    private boolean isDeviceMappingDone(File rawDevice)
    {
        // Uses the same query and parsing as lookupMappingByRawDevice, but an unbound 0 0 result
        // returns false instead of throwing. Unexpected output still throws, and that exception
        // escapes the polling loop in waitForDeviceMappingDone.
        ShellResult rawQueryResult = getShellExecutor().execute(
            new ShellCommand("raw", "-q", rawDevice.getAbsolutePath()));
        if (rawQueryResult.getStdErr().isEmpty() && rawQueryResult.getStdOut().size() == 1) {
            String queryOutput = rawQueryResult.getStdOut().get(0);
            Matcher queryMatcher = RAW_QUERY_RESULT_PATTERN.matcher(queryOutput);
            if (!queryMatcher.matches()) {
                String error = logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_UNABLE_TO_MAP_RAW_DEVICE, rawDevice, rawQueryResult.getAllOut());
                throw new PlatformException(error);
            }
            int majorNumber = Integer.parseInt(queryMatcher.group(1));
            int minorNumber = Integer.parseInt(queryMatcher.group(2));

            if (majorNumber == 0 && minorNumber == 0) {
                logger.debug(MsgKey.PLATFORM_LINUX_RAWDEVICEANALYZER_RAW_DEVICE_MAPPING_NOT_DONE, rawDevice, rawQueryResult.getAllOut());
                return false;
            } else {
                logger.debug(MsgKey.PLATFORM_LINUX_RAWDEVICEANALYZER_RAW_DEVICE_MAPPING_DONE, rawDevice, rawQueryResult.getAllOut());
                return true;
            }
        } else {
            String error = logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_UNABLE_TO_MAP_RAW_DEVICE, rawDevice, rawQueryResult.getAllOut());
            throw new PlatformException(error);
        }
    }

    /**
     *
     * @param rawDevice  The raw device
     * @return true if the raw device mapping to the corrsponding disk is done, false otherwise
     */
    @SuppressWarnings("boxing")
    private boolean waitForDeviceMappingDone(File rawDevice)
    {
        // Polls for the bind, sleeps a fixed delay, then queries once more; that final query alone
        // decides the result.
        Long mappingTimeoutInMillis = 0L;
        Long mappingFixedWaitMillis =0L;
        if(operatingSystem != null && operatingSystem instanceof OperatingSystemImpl)
        {
             mappingTimeoutInMillis = RAW_DEVICE_MAPPING_TIMEOUT_MS.lookup(operatingSystem.getPlatformConfigBundle());
        }
        else
        {
            mappingTimeoutInMillis = RAW_DEVICE_MAPPING_TIMEOUT_MS.getDefaultValue();
        }
        logger.internal("raw device mapping timeout in ms = "+mappingTimeoutInMillis);
        long waitedMillis = 0;
        // The query runs before each sleep, so an immediate bind skips the polling sleeps.
        // waitedMillis counts only sleep time, not command time, so real elapsed time exceeds the
        // timeout.
        while (isDeviceMappingDone(rawDevice) != true && waitedMillis < mappingTimeoutInMillis )
        {
            try
            {
                Thread.sleep(100);
                waitedMillis+=100;
                logger.debug(MsgKey.PLATFORM_LINUX_RAWDEVICEANALYZER_WAITING_FOR_RAW_DEVICE_MAPPING, rawDevice.getAbsolutePath());
            }
            catch (InterruptedException e) {
                logger.internal("Caught exception ", e);
                Thread.currentThread().interrupt();
                // On interrupt the loop stops polling, but the fixed wait and the final check
                // below still run.
                break;
            }
        }

        if(operatingSystem != null && operatingSystem instanceof OperatingSystemImpl)
        {
            mappingFixedWaitMillis = RAW_DEVICE_MAPPING_FIXED_WAIT_MS.lookup(operatingSystem.getPlatformConfigBundle());
        }
        else
        {
            mappingFixedWaitMillis = RAW_DEVICE_MAPPING_FIXED_WAIT_MS.getDefaultValue();
        }

         logger.internal("raw device mapping fixed wait  in ms = "+mappingFixedWaitMillis);

         logger.internal("sleeping at the end of waitForDeviceMappingDone for raw device"+rawDevice.getAbsolutePath());
        try
        {
            // Applied even when polling timed out, which gives a late bind one more chance to
            // appear.
            Thread.sleep(mappingFixedWaitMillis);
        }
        catch (InterruptedException e) {
            logger.internal("Caught exception ", e);
            Thread.currentThread().interrupt();
        }
        logger.internal("coming out of sleep at the end of waitForDeviceMappingDone for raw device"+rawDevice.getAbsolutePath());

        // A bind that takes effect during the fixed wait still counts as done here.
        return isDeviceMappingDone(rawDevice);
    }



}
