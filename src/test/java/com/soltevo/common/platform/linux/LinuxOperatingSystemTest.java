/*
 * Runs the OperatingSystem that createInstance() builds on the host against real processes, users,
 * groups, files and mounts. It also builds OperatingSystemImpl directly from release-file text to
 * check the version it derives and the device analyzer it picks. The users root, nobody and daemon
 * and the group nogroup must exist on the host. The owner-change steps run only when
 * isUserPrivileged() is true.
 */
package com.soltevo.common.platform.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltevo.common.platform.CredentialNotFoundException;
import com.soltevo.common.platform.FileOwner;
import com.soltevo.common.platform.FileSecurityDescriptor;
import com.soltevo.common.platform.FileSecurityDescriptor.AccessControl;
import com.soltevo.common.platform.FileSystemMount;
import com.soltevo.common.platform.OperatingSystem;
import com.soltevo.common.platform.PlatformException;
import com.soltevo.common.platform.User;
import com.soltevo.common.platform.linux.OperatingSystemImpl.Distribution;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Linux implementation that OperatingSystem.createInstance() gives on this machine, and the
 * rules it rests on.
 */
public class LinuxOperatingSystemTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final OperatingSystem os = OperatingSystem.createInstance();

    @Test
    public void createInstanceDescribesThisLinuxHost() throws Exception {
        assertEquals(OperatingSystemImpl.class, os.getClass());
        assertEquals("Linux", os.getPlatform());
        // Only the two names x86 and x64 are accepted for the architecture.
        assertTrue(os.getArch(), Arrays.asList("x86", "x64").contains(os.getArch()));
        assertEquals("LD_LIBRARY_PATH", os.getLibraryEnvironmentName());
        // toString begins with brand and arch, and the release tests below check the version that
        // ends it.
        assertTrue(os.toString(), os.toString().startsWith(os.getPlatformBrand() + " " + os.getArch()));
        // getPID is compared as a long with the JVM's own process id.
        assertEquals(ProcessHandle.current().pid(), os.getPID().longValue());
        assertTrue(os.isProcessRunning(os.getPID()));

        // The mount table lists /proc, and df maps each file to the mount point holding it.
        List<String> mountPoints = new ArrayList<String>();
        for (FileSystemMount mount : os.getMountedFilesystems()) {
            mountPoints.add(mount.getMountPoint());
        }
        assertTrue(mountPoints.toString(), mountPoints.contains("/proc"));
        File file = tmp.newFile("a.txt");
        // map takes the whole set of files at once and returns each given file keyed to its mount
        // point.
        Map<File, File> map = os.createMountpointMapper().map(
                new LinkedHashSet<File>(Arrays.asList(file, new File("/proc/self/status"))));
        // /proc/self/status lives on the proc mount, so its entry is /proc.
        assertEquals(new File("/proc"), map.get(new File("/proc/self/status")));
        // The temporary file's mount point depends on the host. So the test only checks that it is
        // in the mount table and is a prefix of the file's canonical path.
        File mountPoint = map.get(file);
        assertTrue(mountPoints.contains(mountPoint.getPath()));
        assertTrue(file.getCanonicalPath().startsWith(mountPoint.getPath()));
    }

    @Test
    public void processesAreKilled() throws Exception {
        // A real sleep process gives a pid that this test owns and can kill.
        Process sleep = new ProcessBuilder("sleep", "60").start();
        os.kill(sleep.pid(), 9);
        sleep.waitFor();
        // 137 is 128 plus signal 9, the exit value Java reports for a process ended by that
        // signal.
        assertEquals(137, sleep.exitValue());
        assertFalse(os.isProcessRunning(sleep.pid()));
        try {
            // A second kill on the reaped pid must fail with PlatformException.
            os.kill(sleep.pid(), 9);
            fail();
        } catch (PlatformException expected) {
        }
    }

    @Test
    public void usersGroupsOwnersAndPermissions() throws Exception {
        User root = os.getUserFromUsername("root");
        User nobody = os.getUserFromUsername("nobody");
        assertEquals("root", root.getName());
        assertEquals("nogroup", os.getGroupFromGroupname("nogroup").getName());
        // nobody is in nogroup and root is not, going by the host's group database.
        assertTrue(os.userInGroup("nobody", "nogroup"));
        assertFalse(os.userInGroup("root", "nogroup"));
        // One loop covers both lookups, with the name's suffix choosing which method is called.
        // Each lookup must throw CredentialNotFoundException rather than return null.
        for (String bad : new String[] {"no-such-user", "no-such-group"}) {
            try {
                if (bad.endsWith("user")) {
                    os.getUserFromUsername(bad);
                } else {
                    os.getGroupFromGroupname(bad);
                }
                fail(bad);
            } catch (CredentialNotFoundException expected) {
            }
        }

        File file = tmp.newFile("script");
        Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rwxr--r--"));
        FileSecurityDescriptor descriptor = os.getFileSecurityDescriptor(file);
        assertEquals(System.getProperty("user.name"), descriptor.getFileOwner().getUser().getName());
        // Under rwxr--r-- only read is held by owner, group and others alike, so ALL_READ is the
        // single enabled flag.
        assertEquals(EnumSet.of(AccessControl.ALL_READ), descriptor.getEnabledAccessControls());

        // Read, changed and written back, as the Spring cache directory is.
        descriptor.addAccessControls(AccessControl.ALL_WRITE, AccessControl.ALL_EXECUTE);
        // Adding ALL_WRITE and ALL_EXECUTE to that descriptor and writing it back sets every bit.
        os.changeFileSecurity(file, descriptor);
        assertEquals("rwxrwxrwx", PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));
        // nobody may execute because others now have the x bit.
        assertTrue(os.canExecute(file, nobody));

        // The descriptor is built with null owner and group, so only the permission bits are
        // checked afterwards.
        os.changeFileSecurity(file, os.createFileSecurityDescriptor(null, null, AccessControl.ALL_READ));
        assertEquals("r--r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));
        // With no x bit set anywhere, even root cannot execute.
        assertFalse(os.canExecute(file, root));
        descriptor = os.getFileSecurityDescriptor(file);
        // Removing ALL_READ from a fresh read leaves no bits at all.
        descriptor.removeAccessControls(AccessControl.ALL_READ);
        os.changeFileSecurity(file, descriptor);
        assertEquals("---------", PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));

        // Assume skips the rest on an unprivileged run instead of failing it.
        Assume.assumeTrue("changing a file's owner needs root", os.isUserPrivileged());
        os.changeOwner(file, new FileOwner(nobody, os.getGroupFromGroupname("nogroup")));
        assertEquals("nobody:nogroup", os.getFileSecurityDescriptor(file).getFileOwner().toString());
        // With nobody as owner, only the owner has the x bit.
        Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("r-xr--r--"));
        // nobody executes as owner, and root can because some x bit is set. daemon cannot, since
        // group and others lack x.
        assertTrue(os.canExecute(file, nobody));
        assertTrue(os.canExecute(file, root));
        assertFalse(os.canExecute(file, os.getUserFromUsername("daemon")));
    }

    @Test
    public void releaseFilesGiveDistributionVersionAndDeviceAnalyzer() {
        // The two-argument constructor takes a distribution and release-file text instead of
        // reading the host.
        OperatingSystemImpl rhel = new OperatingSystemImpl(Distribution.REDHAT,
                "Red Hat Enterprise Linux Server release 5.3 (Tikanga)");
        assertEquals("RHEL5", rhel.getVersion());
        assertTrue(rhel.toString(), rhel.toString().endsWith("version 5.3"));
        // "release 4" with "Update 7" gives minor version 7, so 4.7.
        assertTrue(new OperatingSystemImpl(Distribution.REDHAT, "Red Hat Enterprise Linux AS release 4 (Nahant Update 7)")
                .toString().endsWith("version 4.7"));
        // The text carries VERSION = 11 and PATCHLEVEL = 2, and the expected version is 11.2.
        OperatingSystemImpl sles = new OperatingSystemImpl(Distribution.SUSE,
                "SUSE Linux Enterprise Server 11 (x86_64)\nVERSION = 11\nPATCHLEVEL = 2\n");
        assertTrue(sles.toString(), sles.toString().endsWith("version 11.2"));
        // Empty release files leave version 0.0.
        assertTrue(new OperatingSystemImpl(Distribution.ORACLE, "").toString().endsWith("version 0.0"));
        assertTrue(new OperatingSystemImpl(Distribution.SUSE, "").toString().endsWith("version 0.0"));

        // A host without a known release file has no raw devices: direct I/O, no multipath.
        assertEquals(DirectDeviceAnalyzer.class, os.createDeviceAnalyzer().getClass());
        // The Red Hat instance gets the raw-device analyzer.
        assertEquals(RawDeviceAnalyzer.class, rhel.createDeviceAnalyzer().getClass());
        File partition = new File("/dev/mapper/mpath0p1");
        // /dev/mapper/mpath0p1 is a partition to both the Red Hat and SUSE analyzers but
        // NON_DEVICE to this host's.
        assertEquals(com.soltevo.common.platform.DeviceType.PARTITION, rhel.createDeviceAnalyzer().determineDeviceType(partition));
        assertEquals(com.soltevo.common.platform.DeviceType.PARTITION, sles.createDeviceAnalyzer().determineDeviceType(partition));
        assertEquals(com.soltevo.common.platform.DeviceType.NON_DEVICE, os.createDeviceAnalyzer().determineDeviceType(partition));
    }
}
