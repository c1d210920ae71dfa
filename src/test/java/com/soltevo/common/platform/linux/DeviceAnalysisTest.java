/*
 * Checks how Linux device paths are classified, split into a disk part and a partition part, and
 * rebuilt. This runs first through the analyzer that OperatingSystem.createInstance() gives for
 * this host, then through the RH4 and RH5 multipath handlers directly. The last test builds a
 * DirectDeviceAnalyzer with a SCSI handler that reads a temporary partitions file, plus
 * device-mapper handlers whose dmsetup calls go through StandInShellExecutor. It checks that
 * deviceFromMajorMinor resolves a number pair through whichever handler knows it and gives null
 * when none does.
 */
package com.soltevo.common.platform.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.soltevo.common.execution.ShellExecutor;
import com.soltevo.common.platform.DeviceAnalyzer;
import com.soltevo.common.platform.DeviceType;
import com.soltevo.common.platform.OperatingSystem;
import com.soltevo.common.platform.PlatformException;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Device analysis: SCSI paths through the analyzer of this host, multipath names through each
 * handler, major and minor numbers through /proc/partitions and the dmsetup stand-in.
 */
public class DeviceAnalysisTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final OperatingSystemImpl os = new OperatingSystemImpl();

    @Test
    public void scsiDisksAndPartitions() {
        DeviceAnalyzer analyzer = OperatingSystem.createInstance().createDeviceAnalyzer();
        // sdb1 ends in digits and is a partition, while sdab has only letters after sd and is a
        // whole disk.
        assertEquals(DeviceType.PARTITION, analyzer.determineDeviceType(new File("/dev/sdb1")));
        assertEquals(DeviceType.BASE_DEVICE, analyzer.determineDeviceType(new File("/dev/sdab")));
        // The same name outside /dev is not a device at all.
        assertEquals(DeviceType.NON_DEVICE, analyzer.determineDeviceType(new File("/tmp/sdb1")));
        // /dev/sdb12 splits into disk /dev/sdb and partition 12, with both trailing digits taken
        // together.
        assertEquals("/dev/sdb", analyzer.extractFullDiskPathElement(new File("/dev/sdb12")));
        assertEquals(12, analyzer.extractPartitionNumber(new File("/dev/sdb12")));
        assertEquals(new File("/dev/sdb2"), analyzer.deviceForPartition(new File("/dev/sdb"), 2));
        // Each call gets input its method refuses: a disk with no partition number, a path outside
        // /dev, a partition passed as the disk, and a raw device lookup.
        for (Runnable bad : new Runnable[] {
                () -> analyzer.extractPartitionNumber(new File("/dev/sdb")),
                () -> analyzer.extractFullDiskPathElement(new File("/tmp/sdb1")),
                () -> analyzer.deviceForPartition(new File("/dev/sdb1"), 2),
                () -> analyzer.lookupMappingByRawDevice(new File("/dev/raw/raw1")) }) {
            try {
                bad.run();
                fail();
            } catch (PlatformException expected) {
            }
        }
    }

    @Test
    public void multipathNamesOfEachHandler() {
        RH4MultipathHandler rh4 = new RH4MultipathHandler(os);
        // RH4 maps /dev/mpath names onto /dev/mapper, and a trailing p plus digits marks the
        // partition, so mpath0p1 gives disk /dev/mapper/mpath0 and partition "1".
        assertEquals("/dev/mapper/mpath0", rh4.extractFullDiskPathElement(new File("/dev/mpath/mpath0")));
        assertNull(rh4.extractPartitionPathElement(new File("/dev/mapper/mpath0")));
        assertEquals("/dev/mapper/mpath0", rh4.extractFullDiskPathElement(new File("/dev/mpath/mpath0p1")));
        assertEquals("1", rh4.extractPartitionPathElement(new File("/dev/mapper/mpath0p1")));
        // Without a p, trailing digits alone mark the partition, so data2 is disk data with
        // partition 2.
        assertEquals("/dev/mapper/data", rh4.extractFullDiskPathElement(new File("/dev/mapper/data2")));
        assertEquals("2", rh4.extractPartitionPathElement(new File("/dev/mapper/data2")));
        // mpath0 ends in a digit, so partition 1 becomes mpath0p1, while data ends in a letter, so
        // 2 is appended directly.
        assertEquals(new File("/dev/mapper/mpath0p1"), rh4.deviceForPartition(new File("/dev/mpath/mpath0"), "1"));
        assertEquals(new File("/dev/mapper/data2"), rh4.deviceForPartition(new File("/dev/mapper/data"), "2"));
        // a disk whose name ends in "p" gets no separator, and its partition is parsed back to it
        File backup2 = rh4.deviceForPartition(new File("/dev/mapper/backup"), "2");
        assertEquals("/dev/mapper/backup", rh4.extractFullDiskPathElement(backup2));
        assertEquals("2", rh4.extractPartitionPathElement(backup2));
        // A plain SCSI path is not a multipath name and yields null, not an exception.
        assertNull(rh4.extractFullDiskPathElement(new File("/dev/sdb1")));

        RH5MultipathHandler rh5 = new RH5MultipathHandler(os);
        assertEquals("/dev/mapper/mpath0", rh5.extractFullDiskPathElement(new File("/dev/mpath/mpath0p3")));
        assertEquals("3", rh5.extractPartitionPathElement(new File("/dev/mapper/mpath0p3")));
        // RH5 reads only the p form, so data2 has no partition for it.
        assertNull(rh5.extractPartitionPathElement(new File("/dev/mapper/data2")));
        assertEquals(new File("/dev/mapper/mpath0p1"), rh5.deviceForPartition(new File("/dev/mpath/mpath0"), "1"));
        // It also returns null for a disk outside the multipath names.
        assertNull(rh5.deviceForPartition(new File("/dev/sdb"), "1"));
    }

    @Test
    public void deviceFromMajorMinor() throws Exception {
        final File partitions = tmp.newFile("partitions");
        // The rows follow the /proc/partitions layout: a header and a blank line, then major,
        // minor, block count and name on each row.
        Files.write(partitions.toPath(), ("major minor  #blocks  name\n\n   8       16    1048576 sdb\n"
                + "   8       17     524288 sdb1\n 254        0  268435456 vda\n").getBytes("UTF-8"));
        File maps = tmp.newFile("maps");
        // Map names with their major and minor numbers, passed in DMSETUP_STUB_MAPS to the dmsetup
        // command that StandInShellExecutor runs from stubs/bin.
        Files.write(maps.toPath(), "mpatha 252 0\nmpatha-part1 252 1\n".getBytes("UTF-8"));
        final ShellExecutor dmsetup = new StandInShellExecutor("DMSETUP_STUB_MAPS=" + maps);

        LinuxDeviceAnalyzer analyzer = new DirectDeviceAnalyzer(os);
        // Overriding getPartitionsFile makes the SCSI handler read the file written above instead
        // of the host's.
        analyzer.addBlockDeviceHandler(new ScsiDeviceHandler(os) {
            @Override
            protected File getPartitionsFile() {
                return partitions;
            }
        });
        // RH5 finds maps through "dmsetup ls", SLES 11 through "dmsetup info -j -m".
        for (AbstractDeviceMapperMultipathHandler handler : new AbstractDeviceMapperMultipathHandler[] {
                new RH5MultipathHandler(os) {
                    @Override
                    protected ShellExecutor getShellExecutor() {
                        return dmsetup;
                    }
                }, new SLES11MultipathHandler(os) {
                    @Override
                    protected ShellExecutor getShellExecutor() {
                        return dmsetup;
                    }
                } }) {
            // mpatha-part1 is 252:1 in the maps file, so both handlers give its /dev/mapper path,
            // however each of them lists the maps.
            assertEquals(new File("/dev/mapper/mpatha-part1"), handler.deviceFromMajorMinor(252, 1));
            // 252:7 is listed nowhere and yields null.
            assertNull(handler.deviceFromMajorMinor(252, 7));
        }
        analyzer.addBlockDeviceHandler(new SLES11MultipathHandler(os) {
            @Override
            protected ShellExecutor getShellExecutor() {
                return dmsetup;
            }
        });
        // 8:17 is sdb1 in the partitions file and is found by the SCSI handler, while 252:0 is
        // mpatha and comes from the SLES 11 handler.
        assertEquals(new File("/dev/sdb1"), analyzer.deviceFromMajorMinor(8, 17));
        assertEquals(new File("/dev/mapper/mpatha"), analyzer.deviceFromMajorMinor(252, 0));
        // vda is not a SCSI disk.
        assertNull(analyzer.deviceFromMajorMinor(254, 0));
    }
}
