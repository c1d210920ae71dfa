package com.soltevo.common.platform.sunos;

import com.soltevo.common.MsgKey;
import com.soltevo.common.execution.ShellResult;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.PlatformException;
import com.soltevo.common.platform.unix.DFResult;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DFResultConstructor extends com.soltevo.common.platform.unix.DFResultConstructor {

    private static final NALogger logger = NALogger.getLogger(DFResultConstructor.class);

    /**
     * Group 1 is everything before the first '(' and group 2 runs up to the next ')', so "/home
     * (server:/export/home):  8192 block size" gives mount point "/home" and file system
     * "server:/export/home" after trimming.
     */
    private static final Pattern LINE_1_PATTERN = Pattern.compile("([^\\(]+)\\(([^\\)]+).*");
    /**
     * Captures the token just before "fstype", so a line starting "   nfs fstype   0x00000004
     * flag" yields "nfs".
     */
    private static final Pattern LINE_4_PATTERN = Pattern.compile("\\s*(\\S+)\\s*fstype.*");

    DFResultConstructor() {
        super(0, 5);
    }

    @Override
    protected DFResult doConstruct(List<File> fileList, ShellResult shellResult) {
        DFResult dfResult = new DFResult();

        //"df -g" output is read in blocks of 5 lines per file.
        //Line 1 contains the mount point followed by the file system in parentheses.
        //Line 4 contains the fstype.
        //The other lines are not needed.

        int outputLineIndex = 0;
        for (File file : fileList) {
            String dfLine1 = shellResult.getStdOut().get(outputLineIndex);
            //There is only one group wrapped in parentheses (other than what we want to exclude)
            Matcher line1Matcher = LINE_1_PATTERN.matcher(dfLine1);

            if (!line1Matcher.matches()) {
                String error = logger.error(
                        MsgKey.PLATFORM_ERROR_PARSING_D_F_OUTPUT, shellResult.getStdOut().toString()
                );

                throw new PlatformException(error);
            }

            String fileSystem = line1Matcher.group(2).trim();
            String mountPoint = line1Matcher.group(1).trim();
            String filer = null;
            String export = null;

            String dfLine4 = shellResult.getStdOut().get(outputLineIndex + 3);
            Matcher line4Matcher = LINE_4_PATTERN.matcher(dfLine4);

            String fsTypeString;
            if (line4Matcher.matches()) {
                fsTypeString = line4Matcher.group(1).trim();
            } else {
                String error = logger.error(
                        MsgKey.PLATFORM_ERROR_PARSING_D_F_OUTPUT, shellResult.getStdOut().toString()
                );

                throw new PlatformException(error);
            }

            if (fsTypeString.equalsIgnoreCase("nfs")) //For now only pick up NFS types
            {
                // An NFS source has the form filer:export, so "server:/export/home" splits into
                // "server" and "/export/home"; any other number of pieces is rejected.
                String[] split = fileSystem.split(":");
                if (split.length != 2) {
                    String error = logger.error(
                            MsgKey.PLATFORM_ERROR_PARSING_D_F_OUTPUT, shellResult.getStdOut().toString()
                    );

                    throw new PlatformException(error);
                }
                filer = split[0];
                export = split[1];
            }

            // For file systems other than NFS, filer and export stay null.
            dfResult.addFileInfo(file, new DFResult.FileInfo(
                    fileSystem, new File(mountPoint), filer, export)
            );
            outputLineIndex += linesPerFile;
        }

        return dfResult;
    }
}
