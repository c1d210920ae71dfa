/*
 * Tests the Windows OperatingSystemImpl on a non-Windows host. WMI queries go to a WmiStandIn
 * registered in WMIConnection.connections under root\cimv2. Native file security calls go to a
 * PosixFileSystemStandIn through an overridden getFileSystemNative, so POSIX permissions stand for
 * access controls. The tests cover how the implementation is chosen, sc query parsing, volumes as
 * mounts, BIOS UUID byte order, security descriptors, argument checks, and the failure when no
 * native library is present.
 */
package com.soltevo.common.platform.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.soltevo.common.execution.ShellResult;
import com.soltevo.common.logging.LogLevel;
import com.soltevo.common.MsgKey;
import com.soltevo.common.platform.FileOwner;
import com.soltevo.common.platform.FileSecurityDescriptor;
import com.soltevo.common.platform.FileSecurityDescriptor.AccessControl;
import com.soltevo.common.platform.OperatingSystem;
import com.soltevo.common.platform.PlatformException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.windows.PosixFileSystemStandIn;
import stubs.windows.WmiStandIn;

/**
 * The Windows platform on this machine: what only Windows has is replaced by stand-ins, WMI by
 * WmiStandIn and the "filesystem" library by PosixFileSystemStandIn.
 */
public class WindowsPlatformTest {

    private static final String CIMV2 = "root\\cimv2";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final WmiStandIn wmi = new WmiStandIn(CIMV2);

    /** The Windows implementation with the stand-in of the native file system library. */
    private final OperatingSystemImpl windows = new OperatingSystemImpl() {
        @Override
        protected FileSystemNative getFileSystemNative() {
            return new PosixFileSystemStandIn();
        }
    };

    @After
    public void dropStandIn() {
        // WMIConnection.connections is static, so the entry must be removed after each test;
        // otherwise it would stay registered for later tests in the same JVM.
        WMIConnection.connections.remove(CIMV2);
    }

    @Test
    public void windowsHostGetsWindowsImplementation() {
        // os.name is saved and restored because createInstance chooses the implementation from
        // this JVM-wide property.
        String osName = System.getProperty("os.name");
        System.setProperty("os.name", "Windows Server 2008 R2");
        try {
            OperatingSystem os = OperatingSystem.createInstance();
            assertEquals(OperatingSystemImpl.class, os.getClass());
            assertTrue(os.isWindows());
            assertEquals("APP_LIBRARY_PATH", os.getLibraryEnvironmentName());
        } finally {
            System.setProperty("os.name", osName);
        }
    }

    @Test
    public void serviceStateFromScQuery() {
        ShellResult running = new ShellResult("sc query Spooler", 0, Arrays.asList("", "SERVICE_NAME: Spooler",
                "        TYPE               : 110  WIN32_OWN_PROCESS  (interactive)",
                "        STATE              : 4  RUNNING",
                "                                (STOPPABLE, NOT_PAUSABLE, IGNORES_SHUTDOWN)",
                "        WIN32_EXIT_CODE    : 0  (0x0)", "        SERVICE_EXIT_CODE  : 0  (0x0)",
                "        CHECKPOINT         : 0x0", "        WAIT_HINT          : 0x0"), Collections.<String>emptyList());
        // The STATE line of this output reads RUNNING, and getServiceState must map it to
        // ServiceState.RUNNING.
        assertEquals(ServiceState.RUNNING, new ServiceControlResult(running, "Spooler").getServiceState());
        // A non-zero exit such as 1060, with output saying the service is not installed, must make
        // the constructor itself throw PlatformException.
        ShellResult missing = new ShellResult("sc query Nope", 1060, Arrays.asList(
                "[SC] EnumQueryServicesStatus:OpenService FAILED 1060:", "",
                "The specified service does not exist as an installed service."), Collections.<String>emptyList());
        assertThrows(PlatformException.class, () -> new ServiceControlResult(missing, "Nope"));
    }

    @Test
    public void mountsFromVolumesAndTheirDirectories() {
        // addInstance returns a key for the new instance, and associate links two instances by
        // these keys.
        String system = wmi.addInstance("Win32_Volume", "DeviceID", "DeviceID", "\\\\?\\Volume{1}\\", "FileSystem", "NTFS");
        String data = wmi.addInstance("Win32_Volume", "DeviceID", "DeviceID", "\\\\?\\Volume{2}\\", "FileSystem", "ReFS");
        // The third volume has a null file system and no directory, and it is absent from the
        // expected result.
        wmi.addInstance("Win32_Volume", "DeviceID", "DeviceID", "\\\\?\\Volume{3}\\", "FileSystem", null);
        wmi.associate(wmi.addInstance("Win32_Directory", "Name", "Name", "C:\\"), system);
        // Association works in either argument order: here the volume comes first, while the lines
        // around it put the directory first. Both directories still map to their volumes.
        wmi.associate(data, wmi.addInstance("Win32_Directory", "Name", "Name", "D:\\"));
        wmi.associate(wmi.addInstance("Win32_Directory", "Name", "Name", "C:\\mnt\\data"), data);
        WMIConnection.connections.put(CIMV2, wmi);
        // There is one entry for each directory, written as [filer|device id|directory|file
        // system|options]. So volume 2 appears twice, once for D:\ and once for C:\mnt\data, and
        // the options are empty.
        assertEquals("[[null|\\\\?\\Volume{1}\\|C:\\|NTFS|], [null|\\\\?\\Volume{2}\\|D:\\|ReFS|], "
                + "[null|\\\\?\\Volume{2}\\|C:\\mnt\\data|ReFS|]]", windows.getMountedFilesystems().toString());
    }

    @Test
    public void biosUuidFromTheComputerSystemProduct() {
        wmi.addInstance("Win32_ComputerSystemProduct", "UUID", "UUID", "33221100-5544-7766-8899-AABBCCDDEEFF",
                "Name", "Stand-in");
        WMIConnection.connections.put(CIMV2, wmi);
        // The first three groups come back byte-reversed (33221100 becomes 00112233, 5544 becomes
        // 4455, 7766 becomes 6677), while the last two groups stay as stored.
        assertEquals("00112233-4455-6677-8899-AABBCCDDEEFF", windows.getBiosUuid());
        // Once a second Win32_ComputerSystemProduct instance exists, getBiosUuid must fail with
        // PlatformException.
        wmi.addInstance("Win32_ComputerSystemProduct", "UUID", "UUID", "4C4C4544-0042-3510-8051-B8C04F4B4E31");
        assertThrows(PlatformException.class, () -> windows.getBiosUuid());
    }

    @Test
    public void accessControlsAndOwnerAppliedToFile() throws Exception {
        File file = tmp.newFile();
        Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rw-r-----"));
        // The descriptor has a null owner and group and two access controls. Read and execute for
        // all map to mode r-xr-xr-x, which replaces the rw-r----- set above.
        FileSecurityDescriptor descriptor = windows.createFileSecurityDescriptor(null, null, AccessControl.ALL_READ,
                AccessControl.ALL_EXECUTE);
        windows.changeFileSecurity(file, descriptor);

        assertEquals("r-xr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));
        String owner = Files.getOwner(file.toPath()).getName();
        // After changeFileSecurity the descriptor's user equals the file's owner, and reading the
        // descriptor back from the file gives an equal object.
        assertEquals(new UserImpl(owner), descriptor.getFileOwner().getUser());
        FileSecurityDescriptorImpl read = (FileSecurityDescriptorImpl) windows.getFileSecurityDescriptor(file);
        assertEquals(descriptor, read);
        assertEquals("555", read.getPermissionOctal());
        assertEquals(EnumSet.of(AccessControl.ALL_READ, AccessControl.ALL_EXECUTE), read.getEnabledAccessControls());
        // Removing ALL_EXECUTE clears every execute bit, so 555 becomes 444. toString gives
        // owner:group followed by the octal mode.
        read.removeAccessControls(AccessControl.ALL_EXECUTE);
        assertEquals(owner + ":" + descriptor.getFileOwner().getGroup() + " 444", read.toString());
    }

    @Test
    public void rejectsForeignTypesAndReportsNativeErrors() {
        File file = new File(tmp.getRoot(), "missing");
        // The lambda user is not a UserImpl, so changeOwner must reject it with
        // IllegalArgumentException, not with the PlatformException that the missing file gives
        // below.
        FileOwner foreign = new FileOwner(() -> "someone", new GroupImpl("users"));
        assertThrows(IllegalArgumentException.class, () -> windows.changeOwner(file, foreign));
        // A proxy whose methods all return null is a FileSecurityDescriptor but not a
        // FileSecurityDescriptorImpl, and changeFileSecurity must refuse it.
        FileSecurityDescriptor other = (FileSecurityDescriptor) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { FileSecurityDescriptor.class }, (p, m, a) -> null);
        assertThrows(IllegalArgumentException.class, () -> windows.changeFileSecurity(file, other));
        PlatformException notFound = assertThrows(PlatformException.class, () -> windows.getFileSecurityDescriptor(file));
        assertTrue(notFound.getMessage(), notFound.getMessage().contains(file.getPath()));
    }

    @Test
    public void withoutWindowsLibrariesNativeCallsFailCleanlyEveryTime() {
        OperatingSystemImpl plain = new OperatingSystemImpl();
        // Two passes check that every later call also fails with UnsupportedOperationException,
        // not just the first, and that systemEvent in between does not throw.
        for (int call = 0; call < 2; call++) {
            assertThrows(UnsupportedOperationException.class, () -> plain.getUserFromUsername("Administrator"));
            plain.systemEvent(LogLevel.ERROR, "test", MsgKey.PLATFORM_NO_IMPLEMENTATION);
        }
        assertThrows(UnsupportedOperationException.class, () -> plain.getBiosUuid());
    }
}
