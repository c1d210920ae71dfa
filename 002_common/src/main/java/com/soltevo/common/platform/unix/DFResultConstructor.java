package com.soltevo.common.platform.unix;

import com.soltevo.common.MsgKey;
import com.soltevo.common.execution.ShellResult;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.PlatformException;

import java.io.File;
import java.util.List;

/**
 * Builds a {@link DFResult} from the output of the platform's df command, run on a list of files.
 * This class checks that df succeeded and printed enough lines; subclasses parse the lines.
 */
public abstract class DFResultConstructor {

    private static final NALogger logger = NALogger.getLogger(DFResultConstructor.class);

    /** Lines df prints before the first file's record. */
    protected final int headerLines;
    /** Lines of each file's record. */
    protected final int linesPerFile;

    /**
     * @param headerLines lines df prints before the first file's record
     * @param linesPerFile lines of each file's record
     */
    protected DFResultConstructor(int headerLines, int linesPerFile) {
        this.headerLines = headerLines;
        this.linesPerFile = linesPerFile;
    }

    /**
     * @param fileList the files df was run on, in the order of its arguments
     * @param shellResult what df printed
     * @throws PlatformException when df failed or printed fewer records than files
     */
    public DFResult construct(List<File> fileList, ShellResult shellResult) {
        if (shellResult.getExitValue() == null || shellResult.getExitValue().intValue() != 0) {
            throw new PlatformException(logger.error(MsgKey.PLATFORM_EXECUTION_ERROR_EXECUTING_D_F_COMMAND,
                    shellResult.getExitValue(), shellResult.getAllOut()));
        }
        if (shellResult.getStdOut().size() < headerLines + fileList.size() * linesPerFile) {
            throw new PlatformException(logger.error(MsgKey.PLATFORM_EXECUTION_MISSING_DF_RECORDS,
                    fileList.size(), shellResult.getStdOut()));
        }
        return doConstruct(fileList, shellResult);
    }

    /**
     * Parses df's output, which holds a record for every file.
     */
    protected abstract DFResult doConstruct(List<File> fileList, ShellResult shellResult);
}
