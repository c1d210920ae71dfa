package com.soltevo.common.platform.linux;

import com.soltevo.common.MsgKey;
import com.soltevo.common.execution.ShellResult;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.PlatformException;
import com.soltevo.common.platform.unix.DFResult;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses "df -PT" output: a header line, then one line per file, in the order of fileList.
 */
public class DFResultConstructor extends com.soltevo.common.platform.unix.DFResultConstructor {

    private static final NALogger logger = NALogger.getLogger(DFResultConstructor.class);

    /**
     * The columns are file system, type, 1024-blocks, used, available, capacity and mount point.
     * Capacity is a percentage, or "-" for a file system without size, and the mount point is the
     * rest of the line, so it may hold blanks. "srv:/vol/v1 nfs 1000 10 990 1% /mnt/v 1" gives file
     * system "srv:/vol/v1", type "nfs" and mount point "/mnt/v 1".
     */
    private static final Pattern DF_LINE_PATTERN = Pattern
            .compile("(\\S+)\\s+(\\S+)\\s+\\S+\\s+\\S+\\s+\\S+\\s+(?:\\d+%|-)\\s+(.+)");
    private static final int FILE_SYSTEM_GROUP = 1;
    private static final int TYPE_GROUP = 2;
    private static final int MOUNT_POINT_GROUP = 3;

    public DFResultConstructor() {
        super(1, 1);
    }

    /**
     * For an NFS file system ("nfs", "nfs4"), "server:/export" gives the filer and the export;
     * other file systems have neither.
     */
    @Override
    protected DFResult doConstruct(List<File> fileList, ShellResult shellResult) {
        DFResult dfResult = new DFResult();
        for (int i = 0; i < fileList.size(); i++) {
            Matcher matcher = DF_LINE_PATTERN.matcher(shellResult.getStdOut().get(headerLines + i * linesPerFile));
            if (!matcher.matches()) {
                throw new PlatformException(logger.error(MsgKey.PLATFORM_ERROR_PARSING_D_F_OUTPUT,
                        shellResult.getStdOut().toString()));
            }
            String fileSystem = matcher.group(FILE_SYSTEM_GROUP);
            String filer = null;
            String export = null;
            int colon = fileSystem.indexOf(':');
            if (matcher.group(TYPE_GROUP).startsWith("nfs") && colon > 0) {
                filer = fileSystem.substring(0, colon);
                export = fileSystem.substring(colon + 1);
            }
            dfResult.addFileInfo(fileList.get(i),
                    new DFResult.FileInfo(fileSystem, new File(matcher.group(MOUNT_POINT_GROUP)), filer, export));
        }
        return dfResult;
    }
}
