/*
 * setUp builds a RawDeviceAnalyzer with three replacements. Its raw commands go through
 * StandInShellExecutor with a bindings state file and a partitions file, its raw devices file is a
 * RedhatRawDevicesFile redirected into the temporary folder, and its waits are all zero through a
 * ConfigBundle. The first test binds, persists, looks up and unbinds mappings, checking the file
 * after each step. The second checks that an entry already in the file is kept and blocks its raw
 * number. The third converts mappings to and from the Red Hat and SUSE entry formats.
 */
package com.soltevo.common.platform.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltevo.common.execution.ShellExecutor;
import com.soltevo.common.platform.DeviceType;
import com.soltevo.common.platform.PlatformException;
import com.soltevo.common.platform.RawDeviceMapping;
import com.soltevo.common.util.ConfigBundle;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Raw device mappings created, looked up, persisted and removed, with the raw stand-in and a
 * temporary raw devices file; and the lines of both raw devices files.
 */
public class RawDeviceMappingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * At first this is only a path; the file appears when the analyzer persists a mapping or a
     * test writes it.
     */
    private File devicesFile;
    private RawDeviceAnalyzer analyzer;

    @Before
    public void setUp() throws Exception {
        devicesFile = new File(tmp.getRoot(), "rawdevices");
        final File partitions = tmp.newFile("partitions");
        // Two disks and one partition (sdb, sdb1 and sdc), with no header line.
        Files.write(partitions.toPath(), ("   8       16    1048576 sdb\n   8       17     524288 sdb1\n"
                + "   8       32    1048576 sdc\n").getBytes("UTF-8"));
        // Both files reach the raw command in stubs/bin through these environment settings.
        final ShellExecutor raw = new StandInShellExecutor("RAW_STUB_STATE=" + new File(tmp.getRoot(), "bindings"),
                "RAW_STUB_PARTITIONS=" + partitions);
        // Zero timeouts and waits keep mapping and unmapping from pausing.
        final Properties noWaits = new Properties();
        noWaits.setProperty("rawdevice.mapping.timeoutMs", "0");
        noWaits.setProperty("rawdevice.before.unmapping.waitMs", "0");
        noWaits.setProperty("rawdevice.mapping.fixed.waitMs", "0");
        // Overriding getPlatformConfigBundle makes these properties replace the host's.
        OperatingSystemImpl os = new OperatingSystemImpl() {
            @Override
            public ConfigBundle getPlatformConfigBundle() {
                return new ConfigBundle(noWaits);
            }
        };
        analyzer = new RawDeviceAnalyzer(os) {
            @Override
            protected ShellExecutor getShellExecutor() {
                return raw;
            }

            @Override
            protected RawDevicesFile getRawDevicesFile() {
                // Each call gives a new RedhatRawDevicesFile, and every one of them points at
                // devicesFile.
                return new RedhatRawDevicesFile() {
                    @Override
                    protected File getFile() {
                        return devicesFile;
                    }
                };
            }
        };
        // The SCSI handler reads the same partitions file that the raw command is given.
        analyzer.addBlockDeviceHandler(new ScsiDeviceHandler(os) {
            @Override
            protected File getPartitionsFile() {
                return partitions;
            }
        });
    }

    private List<String> fileLines() throws Exception {
        return Files.readAllLines(devicesFile.toPath());
    }

    @Test
    public void mappingCreatedLookedUpPersistedAndRemoved() throws Exception {
        // Passing true persists the mapping, and raw1 is the first free number.
        RawDeviceMapping mapping = analyzer.createAndAddMapping(true, new File("/dev/sdb1"));
        assertEquals(new RawDeviceMapping(new File("/dev/raw/raw1"), new File("/dev/sdb1")), mapping);
        List<String> lines = fileLines();
        assertEquals(2, lines.size());
        // The file starts with a comment line, followed by one entry per persisted mapping.
        assertTrue(lines.get(0), lines.get(0).startsWith("# "));
        assertEquals("/dev/raw/raw1 /dev/sdb1", lines.get(1));
        assertEquals(DeviceType.RAW_DEVICE, analyzer.determineDeviceType(new File("/dev/raw/raw1")));
        assertEquals(mapping, analyzer.lookupMappingByRawDevice(new File("/dev/raw/raw1")));

        // Bound but not persisted: the next free number, and the file stays as it is.
        RawDeviceMapping transientMapping = analyzer.createAndAddMapping(false, new File("/dev/sdc"));
        // It gets raw2 because raw1 is still bound.
        assertEquals(new File("/dev/raw/raw2"), transientMapping.getRawDevice());
        assertEquals(lines, fileLines());

        // A disk the raw command cannot bind is refused, and nothing is persisted.
        try {
            // /dev/sdz appears on no line of the partitions file.
            analyzer.createAndAddMapping(true, new File("/dev/sdz"));
            fail();
        } catch (PlatformException expected) {
        }
        assertEquals(lines, fileLines());

        analyzer.removeMapping(mapping);
        // Removing the only persisted mapping drops the comment line too, leaving an empty file.
        assertTrue(fileLines().isEmpty());
        try {
            // After removal the lookup throws instead of returning null.
            analyzer.lookupMappingByRawDevice(new File("/dev/raw/raw1"));
            fail();
        } catch (PlatformException expected) {
        }
        analyzer.removeMapping(transientMapping);
        // With both mappings unbound, raw1 is free again.
        assertEquals(new File("/dev/raw/raw1"), analyzer.autoGenerateRawDeviceName());
    }

    @Test
    public void entriesThisCodeDidNotWriteAreKeptAndReserved() throws Exception {
        // A bare entry without the comment line that the analyzer writes.
        Files.write(devicesFile.toPath(), Arrays.asList("/dev/raw/raw1 /dev/sdb"));
        // raw1 is taken by the file entry, so the next name is raw2 even though nothing is bound.
        assertEquals(new File("/dev/raw/raw2"), analyzer.autoGenerateRawDeviceName());
        try {
            // Removing that entry is refused, and the check below shows its line stays unchanged.
            analyzer.removeMapping(new RawDeviceMapping(new File("/dev/raw/raw1"), new File("/dev/sdb")));
            fail();
        } catch (PlatformException expected) {
        }
        assertEquals(Arrays.asList("/dev/raw/raw1 /dev/sdb"), fileLines());
    }

    @Test
    public void linesOfTheRawDevicesFiles() {
        RawDeviceMapping mapping = new RawDeviceMapping(new File("/dev/raw/raw3"), new File("/dev/mapper/mpath0p1"));
        RawDevicesFile redhat = new RedhatRawDevicesFile();
        // The Red Hat form is the two full paths separated by a space, and reading it tolerates
        // extra whitespace around and between them.
        assertEquals(new File("/etc/sysconfig/rawdevices"), redhat.getFile());
        assertEquals("/dev/raw/raw3 /dev/mapper/mpath0p1", redhat.mappingToEntry(mapping));
        assertEquals(mapping, redhat.mappingFromEntry(" /dev/raw/raw3   /dev/mapper/mpath0p1 "));
        RawDevicesFile suse = new SuseRawDevicesFile();
        assertEquals(new File("/etc/raw"), suse.getFile());
        // SUSE writes rawN:device, with the /dev/raw/ and /dev/ prefixes dropped.
        assertEquals("raw3:mapper/mpath0p1", suse.mappingToEntry(mapping));
        assertEquals(mapping, suse.mappingFromEntry("raw3:mapper/mpath0p1"));
        // Empty and commented lines, a major and minor pair, and the SUSE form are not Red Hat
        // entries and give null.
        for (String other : new String[] {"", "# /dev/raw/raw1 /dev/sdb", "/dev/raw/raw1 8 17", "raw1:sdb"}) {
            assertNull(other, redhat.mappingFromEntry(other));
        }
        // For SUSE, empty, commented and Red Hat lines give null.
        for (String other : new String[] {"", "# raw1:sdb", "/dev/raw/raw1 /dev/sdb"}) {
            assertNull(other, suse.mappingFromEntry(other));
        }
    }
}
