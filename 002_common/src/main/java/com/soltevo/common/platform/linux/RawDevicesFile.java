package com.soltevo.common.platform.linux;

import com.soltevo.common.MsgKey;
import com.soltevo.common.flow.OperationContext;
import com.soltevo.common.flow.TaskUtils;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.PlatformException;
import com.soltevo.common.platform.RawDeviceMapping;
import com.soltevo.common.util.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses define the file's location and line format. Every mapping written here is preceded by
 * a comment line, and removeMapping relies on that pairing.
 */
public abstract class RawDevicesFile {
    private static final NALogger logger = NALogger.getLogger();
    private static final String COMMENT_PREFIX = "# ";
    private static final String COMMENT_1_1_1 = "^# \\[[0-9a-f]{32}\\] SMO .*"; // older comment format with a 32 hex char id

    protected abstract File getFile();
    protected abstract RawDeviceMapping mappingFromEntry(String line);
    protected abstract String mappingToEntry(RawDeviceMapping mapping);

    /**
     * Load the raw devices file and return a list of all raw device mappings.
     * If the raw device file cannot be found, an empty list is returned.
     */
    public List<RawDeviceMapping> getRawDeviceMappings() {
        List<RawDeviceMapping> mappings = new ArrayList<RawDeviceMapping>();
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(getFile()));
            String line = bufferedReader.readLine();
            while (line != null) {
                // Lines for which mappingFromEntry returns null are skipped.
                RawDeviceMapping mapping = mappingFromEntry(line);
                if (mapping != null) {
                    mappings.add(mapping);
                }
                line = bufferedReader.readLine();
            }
            bufferedReader.close();
        } catch (FileNotFoundException e) {
            // This isn't an error, since raw devices created by this tool
            // may not exist in this system yet.
            logger.internal("Raw devices file \"%s\" does not exist", getFile().getAbsolutePath());
        } catch (IOException e) {
            String msg = logger.error(MsgKey.PLATFORM_UNABLE_TO_LOAD_RAW_DEVICE, e,
                getFile().getAbsolutePath(), Utils.prettyString(e));
            throw new PlatformException(msg, e);
        }

        return mappings;
    }

    /**
     * The new entry is appended without checking for an existing entry for the same raw device, so
     * adding twice produces duplicate entries.
     */
    public void addMapping(RawDeviceMapping mapping) {
        try {
            List<String> output = new ArrayList<String>();
            // If the file does not exist, create the file and append the new mapping to the file.
            try {
                // First, we read all the current mappings
                BufferedReader bufferedReader = new BufferedReader(new FileReader(getFile()));
                for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                    output.add(line);
                }
                bufferedReader.close();
            }
            catch (FileNotFoundException e) {
                logger.internal("Raw devices file \"%s\" does not exist; will create a new one", getFile().getAbsolutePath());
            }
            // Now, we have all the data and we write back the old data, and the new mapping.
            PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(getFile(), false)));
            for (String line : output) {
                printWriter.println(line);
            }
            String comment = null;
            // With an operation context, the comment carries the current operation id.
            if (OperationContext.getThreadContext() != null) {
                comment = MessageBundle.localizeMessage(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_FILE_COMMENT, TaskUtils.currentOperationId());
            } else {
                comment = MessageBundle.localizeMessage(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_FILE_COMMENT_NO_OPERATION);
            }
            printWriter.println(COMMENT_PREFIX + comment);
            printWriter.println(mappingToEntry(mapping));
            printWriter.close();
            if (printWriter.checkError()) {
                throw new IOException("Error writing raw devices file");
            }
        } catch (IOException e) {
            String msg = logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_CANNOT_WRITE_RAW_DEVICE_FILE, getFile().getAbsolutePath(), Utils.prettyString(e));
            throw new PlatformException(msg, e);
        }
    }

    public void removeMapping(RawDeviceMapping rawDeviceMapping) {
        // Only the first 20 characters of the no-operation comment are compared, so both comment
        // variants written by addMapping must share that prefix. A localized message shorter than
        // 20 characters makes substring throw.
        String commentStart = MessageBundle.localizeMessage(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_FILE_COMMENT_NO_OPERATION).substring(0, 20);
        try {
            List<String> output = new ArrayList<String>();
            BufferedReader bufferedReader = new BufferedReader(new FileReader(getFile()));
            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                RawDeviceMapping mappingInFile = mappingFromEntry(line);
                // Matching uses the raw device only; the disk in the given mapping is ignored.
                // Every entry for that raw device is removed, each with its preceding comment.
                if (mappingInFile != null && mappingInFile.getRawDevice().equals(rawDeviceMapping.getRawDevice())) {
                    // To remove the mapping, we remove the mapping and the comment that was right before it.
                    if (output.isEmpty()) {
                        bufferedReader.close();
                        String msg = logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_NOT_NETAPP_GENERATED, line);
                        throw new PlatformException(msg);
                    }
                    String previousLine = output.get(output.size() - 1);
                    if (!previousLine.startsWith(COMMENT_PREFIX + commentStart) && !previousLine.matches(COMMENT_1_1_1)) {
                        bufferedReader.close();
                        String msg = logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_NOT_NETAPP_GENERATED, line);
                        throw new PlatformException(msg);
                    }
                    // This drops the comment; the matching entry itself is never added to output.
                    output.remove(output.size() - 1);
                } else {
                    output.add(line);
                }
            }
            bufferedReader.close();
            PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(getFile(), false)));
            for (String line : output) {
                printWriter.println(line);
            }
            printWriter.close();
            if (printWriter.checkError()) {
                throw new IOException("Error writing raw devices file");
            }
        } catch (FileNotFoundException e) {
            // This isn't an error, since raw devices created by this tool
            // may not exist in this system yet.
            logger.internal("Raw devices file \"%s\" does not exist", getFile().getAbsolutePath());
        } catch (IOException e) {
            String msg = logger.error(MsgKey.PLATFORM_RAW_DEVICE_MAPPER_CANNOT_WRITE_RAW_DEVICE_FILE, getFile().getAbsolutePath(), Utils.prettyString(e));
            throw new PlatformException(msg, e);
        }
    }
}
