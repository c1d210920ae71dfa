/*
 * Feeds hand-written df output, wrapped by df() in a ShellResult, to DFResultConstructor and
 * checks the mount point, filer, export and file system it gives each file. It also checks that
 * each of three malformed results is refused with PlatformException. The second test points an
 * OperatingSystemImpl at a temporary mtab through an overridden getMountTableFile, and checks
 * which lines become FileSystemMount entries and that a missing file fails.
 */
package com.soltevo.common.platform.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.soltevo.common.execution.ShellResult;
import com.soltevo.common.platform.FileSystemMount;
import com.soltevo.common.platform.PlatformException;
import com.soltevo.common.platform.unix.DFResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of "df -PT" output and of the mount table.
 */
public class DFAndMountTableTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String HEADER = "Filesystem     Type  1024-blocks     Used Available Capacity Mounted on";

    private static ShellResult df(int exitValue, String... lines) {
        // Exit value and stdout lines are used as given, and stderr is always empty.
        return new ShellResult("df -PT", exitValue, Arrays.asList(lines), Collections.<String>emptyList());
    }

    @Test
    public void dfRecords() {
        // The second file sits under a mount point that contains a space, so the last df column
        // has to be kept whole rather than split on whitespace.
        List<File> files = Arrays.asList(new File("/a"), new File("/mnt/my data/b"), new File("/proc/x"));
        DFResult result = new DFResultConstructor().construct(files, df(0, HEADER,
                "/dev/vda       ext4    263174212 12345678 250828534       5% /",
                "filer1:/vol/v1 nfs4      1000000    10000    990000       1% /mnt/my data",
                "proc           proc            0        0         0        - /proc"));
        assertEquals(new File("/"), result.getFileInfo(files.get(0)).getMountPoint());
        assertNull(result.getFileInfo(files.get(0)).getFiler());
        // filer1:/vol/v1 is split at the colon into filer and export, while /dev/vda has no colon
        // and so gives a null filer.
        DFResult.FileInfo nfs = result.getFileInfo(files.get(1));
        assertEquals(new File("/mnt/my data"), nfs.getMountPoint());
        assertEquals("filer1", nfs.getFiler());
        assertEquals("/vol/v1", nfs.getExport());
        // The proc row has zero sizes and "-" for capacity, yet it is still accepted.
        assertEquals("proc", result.getFileInfo(files.get(2)).getFileSystem());

        List<File> one = Collections.singletonList(new File("/a"));
        // These are, in order, a nonzero exit code, a header with no rows, and a row with six
        // fields instead of seven.
        for (ShellResult bad : new ShellResult[] {
                df(1, HEADER, "/dev/vda ext4 1 1 1 1% /"),
                df(0, HEADER),
                df(0, HEADER, "/dev/vda ext4 1 1 1 /") }) {
            try {
                new DFResultConstructor().construct(one, bad);
                // The message lists the stdout that was wrongly accepted.
                fail(bad.getStdOut().toString());
            } catch (PlatformException expected) {
            }
        }
    }

    @Test
    public void mountTableLines() throws Exception {
        final File mtab = tmp.newFile("mtab");
        Files.write(mtab.toPath(), Arrays.asList(
                "/dev/vda / ext4 rw,relatime 0 0",
                "filer1:/vol/v1 /mnt/v1 nfs rw,vers=3 0 0",
                "auto.home /home autofs rw,fd=6 0 0",
                "broken line without numbers"));
        OperatingSystemImpl os = new OperatingSystemImpl() {
            @Override
            protected File getMountTableFile() {
                return mtab;
            }
        };
        List<String> mounts = new ArrayList<String>();
        for (FileSystemMount mount : os.getMountedFilesystems()) {
            mounts.add(mount.toString());
        }
        // The autofs line and the line without its numeric fields are dropped. toString shows
        // filer, device or export, mount point, type and options, with null as the filer of a
        // local device.
        assertEquals(Arrays.asList("[null|/dev/vda|/|ext4|rw,relatime]", "[filer1|/vol/v1|/mnt/v1|nfs|rw,vers=3]"),
                mounts);
        // Once the file is gone, getMountedFilesystems must throw rather than return an empty
        // list.
        mtab.delete();
        try {
            os.getMountedFilesystems();
            fail();
        } catch (PlatformException expected) {
        }
    }
}
