/*
 * Tests the Solaris OperatingSystemImpl without a Solaris host. OperatingSystem.createInstance
 * picks it when os.name is SunOS, and getMountedFilesystems parses a mount table file.
 * createDFCommand and DFResultConstructor turn "df -g" blocks into mount information for each
 * file, and readPartitionTable wraps I/O failures in PlatformException. Each test builds its input
 * in a temporary folder or in memory.
 */
package com.soltevo.common.platform.sunos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.soltevo.common.execution.ShellResult;
import com.soltevo.common.platform.OperatingSystem;
import com.soltevo.common.platform.PlatformException;
import com.soltevo.common.platform.unix.DFResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Solaris implementation: chosen for os.name SunOS, /etc/mnttab lines to mounts, "df -g"
 * output to mount points, partition tables of devices.
 */
public class SolarisMountsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sunosHostGetsSolarisImplementation() {
        // os.name is global to the JVM, so the old value is kept and put back in the finally
        // block; otherwise later tests would also get the Solaris implementation.
        String osName = System.getProperty("os.name");
        System.setProperty("os.name", "SunOS");
        try {
            OperatingSystem os = OperatingSystem.createInstance();
            assertEquals(OperatingSystemImpl.class, os.getClass());
            assertEquals("LD_LIBRARY_PATH", os.getLibraryEnvironmentName());
            assertEquals(SolarisDeviceAnalyzer.class, os.createDeviceAnalyzer().getClass());
        } finally {
            System.setProperty("os.name", osName);
        }
    }

    @Test
    public void mountsFromMnttabWithoutAutofs() throws IOException {
        final File mnttab = tmp.newFile("mnttab");
        Files.write(mnttab.toPath(), Arrays.asList(
                "/dev/dsk/c0t0d0s0\t/\tufs\trw,intr,largefiles,logging,xattr,onerror=panic,dev=2200008\t1220553431",
                "swap\t/tmp\ttmpfs\txattr,dev=4b80002\t1220553433",
                "-hosts\t/net\tautofs\tnosuid,indirect,ignore,nobrowse,dev=4dc0001\t1220553440",
                "filer1:/vol/vol1\t/mnt/vol1\tnfs\trw,xattr,dev=4e00001\t1220553500"));
        // Overriding getMountTableFile points the parser at the temporary file instead of the
        // system mount table.
        OperatingSystemImpl solaris = new OperatingSystemImpl() {
            @Override
            protected File getMountTableFile() {
                return mnttab;
            }
        };
        // Each mount prints as [filer|device|mount point|type|options]. The autofs line for /net
        // is absent, and the nfs device filer1:/vol/vol1 is split at the colon into filer "filer1"
        // and device "/vol/vol1". Local devices such as swap have a null filer.
        assertEquals("[[null|/dev/dsk/c0t0d0s0|/|ufs|rw,intr,largefiles,logging,xattr,onerror=panic,dev=2200008], "
                + "[null|swap|/tmp|tmpfs|xattr,dev=4b80002], [filer1|/vol/vol1|/mnt/vol1|nfs|rw,xattr,dev=4e00001]]",
                solaris.getMountedFilesystems().toString());
        assertTrue(mnttab.delete());
        // Once the file is gone, reading it again must fail with PlatformException rather than
        // return an empty list.
        assertThrows(PlatformException.class, () -> solaris.getMountedFilesystems());
    }

    @Test
    public void mountPointsFromDfOutput() {
        File file = new File("/export/home/a.txt");
        File db = new File("/mnt/vol1/db");
        // Each file's df -g block is four lines plus an empty line. The first line gives the mount
        // point and, in parentheses, the device, which for nfs has the form filer:export.
        List<String> out = Arrays.asList(
                "/export/home       (/dev/dsk/c0t0d0s7 ):         8192 block size          1024 frag size",
                "41174894 total blocks   29294230 free blocks 28882482 available        2483968 total files",
                " 2187240 free files     8388615 filesys id",
                "     ufs fstype       0x00000004 flag             255 filename length", "",
                "/mnt/vol1          (filer1:/vol/vol1  ):         8192 block size          1024 frag size",
                "209715200 total blocks  104857600 free blocks 104857600 available        6225917 total files",
                " 6225800 free files    80347140 filesys id",
                "     nfs fstype       0x00000000 flag             255 filename length", "");
        // Both paths go into one df -g command, in the order given.
        assertEquals("df -g /export/home/a.txt /mnt/vol1/db",
                new OperatingSystemImpl().createDFCommand(Arrays.asList(file, db)).toString());
        DFResult result = new DFResultConstructor().construct(Arrays.asList(file, db),
                new ShellResult("df -g", 0, out, Collections.<String>emptyList()));
        assertEquals(new File("/export/home"), result.getFileInfo(file).getMountPoint());
        assertEquals("/dev/dsk/c0t0d0s7", result.getFileInfo(file).getFileSystem());
        assertNull(result.getFileInfo(file).getFiler());
        assertEquals(new File("/mnt/vol1"), result.getFileInfo(db).getMountPoint());
        assertEquals("filer1", result.getFileInfo(db).getFiler());
        assertEquals("/vol/vol1", result.getFileInfo(db).getExport());

        // Five lines that hold no mount point must make construct fail with PlatformException
        // instead of yielding a result.
        List<String> garbled = Arrays.asList("no mount point here", "", "", "", "");
        assertThrows(PlatformException.class, () -> new DFResultConstructor().construct(Arrays.asList(file),
                new ShellResult("df -g", 0, garbled, Collections.<String>emptyList())));
    }

    @Test
    public void partitionTableOfUnreadableDeviceFails() {
        // No device file of that name exists under the temporary root, and the IOException from
        // reading it must be kept as the cause of the PlatformException.
        PlatformException e = assertThrows(PlatformException.class,
                () -> new OperatingSystemImpl().readPartitionTable(new File(tmp.getRoot(), "c9t9d9s2")));
        assertTrue(e.getCause() instanceof IOException);
    }
}
