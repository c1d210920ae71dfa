/*
 * Gathers diagnostic material for one operation into a single zip archive: static version fields
 * read by reflection, environment variables, JVM system properties, the captured output of
 * operating-system commands, and copies of files, directories and log4j file-appender logs. The
 * constructor resolves settings through ConfigProperty lookups against the application
 * ConfigBundle and tries to load an optional XML configuration that adds version classes,
 * platform-filtered commands and files. Callers set the operation type, operation id and optional
 * client request id, then call open() to create the archive, then any dump or add methods, then
 * close(). Every writer shares the one ZipOutputStream and the zipToc set, which keeps entry names
 * unique across the archive.
 */
package com.soltevo.common.flow.tasks.diag;

import com.soltevo.common.execution.ShellCommand;
import com.soltevo.common.execution.ShellExecutor;
import com.soltevo.common.execution.ShellExecutorFactory;
import com.soltevo.common.execution.ShellResult;
import com.soltevo.common.flow.FlowConstants;
import com.soltevo.common.flow.TaskInput;
import com.soltevo.common.flow.TaskUtils;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.OperatingSystem;
import com.soltevo.common.util.CollectionUtils;
import com.soltevo.common.util.ConfigBundle;
import com.soltevo.common.util.ConfigProperty;
import com.soltevo.common.util.StringUtils;
import com.soltevo.common.xml.sysinfo.OsCommand;
import com.soltevo.common.xml.sysinfo.OsFile;
import com.soltevo.common.xml.sysinfo.SysinfoConfig;
import com.soltevo.common.xml.sysinfo.Task;
import com.soltevo.common.xml.sysinfo.TimeoutUnit;
import com.soltevo.common.xml.sysinfo.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SysInfo {

    /**
     * Keys of the settings read through ConfigProperty; each pairs with one of the default fields
     * below.
     */
    private static final String KEY_CONTENT_ENV_FILE = "sysinfo.diagnostic.file.content.env.file";
    private static final String KEY_CONTENT_ENV_TEXT = "sysinfo.diagnostic.file.content.env.text";
    private static final String KEY_CONTENT_EOF_TEXT = "sysinfo.diagnostic.file.content.eof.text";
    private static final String KEY_CONTENT_JVM_FILE = "sysinfo.diagnostic.file.content.jvm.file";
    private static final String KEY_CONTENT_JVM_TEXT = "sysinfo.diagnostic.file.content.jvm.text";
    private static final String KEY_CONTENT_SEPARATOR = "sysinfo.diagnostic.file.content.separator";
    private static final String KEY_CONTENT_STDERR_TEXT = "sysinfo.diagnostic.file.content.stderr.text";
    private static final String KEY_CONTENT_STDOUT_TEXT = "sysinfo.diagnostic.file.content.stdout.text";
    private static final String KEY_DATE_FORMAT = "sysinfo.diagnostic.date.format";
    private static final String KEY_DIAGNOSTIC_FILE_PATH = "sysinfo.diagnostic.file.path";
    private static final String KEY_FILE_IO_BUFFER = "sysinfo.diagnostic.file.io.buffer";
    private static final String KEY_OS_CMD_TIMEOUT = "sysinfo.diagnostic.os.cmd.timeout";
    private static final String KEY_SYSINFO_CONFIG_FILE = "sysinfo.diagnostic.config.file";

    private static final NALogger logger = NALogger.getLogger(SysInfo.class);

    /**
     * Optional third part of the archive name; when it is null, open() leaves it out.
     */
    private String clientRequestId;

    private final File defaultConfigFile = new File("sysinfo-config.xml");
    /**
     * XML configuration file name, used only when no classpath directory holds sysinfo-config.xml;
     * it is then resolved under diagPath.
     */
    private final ConfigProperty<File> configFile = ConfigProperty.fileProperty(KEY_SYSINFO_CONFIG_FILE, defaultConfigFile);

    /**
     * These settings are resolved on each use through lookup(context), falling back to the
     * matching default field when the bundle has no value.
     */
    private final ConfigProperty<String> contentEnvText;
    private final ConfigProperty<String> contentEofText;
    private final ConfigProperty<String> contentFileEnv;
    private final ConfigProperty<String> contentFileJvm;
    private final ConfigProperty<String> contentJvmText;
    private final ConfigProperty<String> contentSeparator;
    private final ConfigProperty<String> contentStdErr;
    private final ConfigProperty<String> contentStdOut;
    /**
     * Application ConfigBundle fetched in initialize(); every ConfigProperty lookup in this class
     * reads from it.
     */
    private ConfigBundle context;
    private final ConfigProperty<String> dateFormat;

    private final String defaultContentENV = "Environment Variables";
    private final String defaultContentEOF = "END OF FILE";
    private final String defaultContentFileENV = "env.txt";
    private final String defaultContentFileJVM = "jvm.txt";
    private final String defaultContentJVM = "Java Virtual Machine settings";
    /**
     * Used as a format string by writeSeparator, with a single %s slot for the section title.
     */
    private final String defaultContentSeparator = "\n===== %s =====\n";
    private final String defaultContentStdErr = "STDERR";
    private final String defaultContentStdOut = "STDOUT";
    /**
     * SimpleDateFormat pattern for heading timestamps; hh with a gives a 12-hour clock and Z the
     * numeric zone offset.
     */
    private final String defaultDateFormat = "yyyy/MM/dd hh:mm:ss,SSS a 'GMT'Z";
    private final File defaultDiagnosticFilePath;
    private final int defaultFileIoBuffer;
    private final long defaultOsCmdTimeout;

    /**
     * Default output directory for the archive, and the directory searched for the XML
     * configuration when the classpath has none.
     */
    private final ConfigProperty<File> diagPath;

    private final ConfigProperty<Integer> fileIoBuffer;

    private String operationId;

    private String operationType;

    /**
     * Command timeout in milliseconds, applied when a caller or the XML gives zero or less.
     */
    private final ConfigProperty<Long> osCmdTimout;

    /**
     * Null until open() succeeds, so every add and dump method needs open() first.
     */
    private ZipOutputStream sysInfoDiagnosticFile;

    /**
     * Holds the output directory during open() and then the full path of the zip.
     */
    private File sysInfoFile;

    /**
     * Set only when openXmlConfig succeeds, so readers check isXmlValid() before using it.
     */
    private SysinfoConfig xmlSysInfoConfig;
    private JAXBContext jaxb;

    private boolean xmlValid;

    /**
     * Every entry name handed out by getZipEntry for this instance, in sorted order.
     */
    TreeSet<String> zipToc;

    /**
     * diagPath and configFile must be assigned before initialize() runs, since it looks both up to
     * locate the XML configuration.
     */
    public SysInfo() throws IOException {
        this.contentEnvText = ConfigProperty.stringProperty(KEY_CONTENT_ENV_TEXT, defaultContentENV);
        this.contentEofText = ConfigProperty.stringProperty(KEY_CONTENT_EOF_TEXT, defaultContentEOF);
        this.contentFileEnv = ConfigProperty.stringProperty(KEY_CONTENT_ENV_FILE, defaultContentFileENV);
        this.contentFileJvm = ConfigProperty.stringProperty(KEY_CONTENT_JVM_FILE, defaultContentFileJVM);
        this.contentJvmText = ConfigProperty.stringProperty(KEY_CONTENT_JVM_TEXT, defaultContentJVM);
        this.contentSeparator = ConfigProperty.stringProperty(KEY_CONTENT_SEPARATOR, defaultContentSeparator);
        this.contentStdErr = ConfigProperty.stringProperty(KEY_CONTENT_STDERR_TEXT, defaultContentStdErr);
        this.contentStdOut = ConfigProperty.stringProperty(KEY_CONTENT_STDOUT_TEXT, defaultContentStdOut);
        this.dateFormat = ConfigProperty.stringProperty(KEY_DATE_FORMAT, defaultDateFormat);
        this.defaultDiagnosticFilePath = new File("diagnostic");
        this.defaultFileIoBuffer = 8192;
        this.defaultOsCmdTimeout = 5000;
        this.diagPath = ConfigProperty.fileProperty(KEY_DIAGNOSTIC_FILE_PATH, defaultDiagnosticFilePath);
        this.fileIoBuffer = ConfigProperty.intProperty(KEY_FILE_IO_BUFFER, defaultFileIoBuffer);
        this.osCmdTimout = ConfigProperty.longProperty(KEY_OS_CMD_TIMEOUT, defaultOsCmdTimeout);
        this.zipToc = new TreeSet<>();
        initialize();
    }

    /**
     * Writes a separator titled with the class name, then one name=value line per public static
     * field, into whatever entry is already open; it opens no entry itself, so callers such as
     * dumpVersion wrap it in putNextEntry and closeEntry. Non-static fields are skipped silently.
     * An unknown class is logged and skipped; a missing or inaccessible field is logged and ends
     * the loop, so later fields of that class are not written.
     */
    public void add(String className, List<String> fieldNames) throws IOException {
        Class<?> clazz;
        String currentFieldName = null;

        try {
            clazz = Class.forName(className);
            writeSeparator(className);
            for (String fieldName : fieldNames) {
                currentFieldName = fieldName;
                Field field = clazz.getField(fieldName);
                if (Modifier.isStatic(field.getModifiers())) {
                    // A null receiver is enough for reading a static field.
                    Object obj = field.get(null);
                    sysInfoDiagnosticFile.write((fieldName + "=" + obj + "\n").getBytes());
                }
            }
        } catch (ClassNotFoundException ex) {
            logger.internal("cannot load class " + className + " : " + ex.getMessage());
        } catch (NoSuchFieldException ex) {
            logger.internal("cannot process field " + currentFieldName + " of " + className + " : " + ex.getMessage());
        } catch (IllegalAccessException ex) {
            logger.internal("cannot process field " + currentFieldName + " of " + className + " : " + ex.getMessage());
        }
    }

    /**
     * Writes a new entry named by the last path part of filename, holding a heading and the
     * properties as key=value lines sorted by key through the TreeMap. Keys and values must be
     * Strings, or the casts throw ClassCastException.
     */
    public void add(String description, String filename, Properties properties)
            throws IOException {
        File file = new File(filename);
        ZipEntry entry = getZipEntry(file.getName());
        TreeMap<String, String> map = new TreeMap<>();
        sysInfoDiagnosticFile.putNextEntry(entry);
        writeHeading(description, null);
        for (Map.Entry<Object, Object> e : properties.entrySet()) {
            map.put((String) e.getKey(), (String) e.getValue());
        }
        for (Map.Entry<String, String> m : map.entrySet()) {
            byte[] b = String.format("%s=%s\n", m.getKey(), m.getValue()).getBytes();
            sysInfoDiagnosticFile.write(b, 0, b.length);
        }
        sysInfoDiagnosticFile.closeEntry();
    }

    /**
     * Same entry layout as the Properties overload, for a map already sorted by key.
     */
    public void add(String description, String filename, TreeMap<String, String> map)
            throws IOException {
        File file = new File(filename);
        ZipEntry entry = getZipEntry(file.getName());
        sysInfoDiagnosticFile.putNextEntry(entry);
        writeHeading(description, null);
        for (Map.Entry<String, String> e : map.entrySet()) {
            byte[] b = String.format("%s=%s\n", e.getKey(), e.getValue()).getBytes();
            sysInfoDiagnosticFile.write(b, 0, b.length);
        }
        sysInfoDiagnosticFile.closeEntry();
    }

    /**
     * Finishes the archive; called before open(), it only logs.
     */
    public void close() throws IOException {
        logger.internal("sysinfo: closing zip file");
        if (sysInfoDiagnosticFile != null) {
            sysInfoDiagnosticFile.close();
        }
    }

    /**
     * Each command runs with its own text as description and the default timeout, then each path
     * is copied; a null list is skipped.
     */
    public void dump(List<String> commands, List<String> files) throws IOException {
        if (commands != null) {
            for (String cmd : commands) {
                dumpOsCommand(cmd, null, 0);
            }
        }
        if (files != null) {
            for (String file : files) {
                dumpFile(file);
            }
        }
    }

    /**
     * Environment variables go in as a sorted copy, in an entry named by the contentFileEnv
     * setting, env.txt by default.
     */
    public void dumpEnv() throws IOException {
        logger.internal("sysinfo: dump env properties");
        add(contentEnvText.lookup(context), contentFileEnv.lookup(context), new TreeMap<>(System.getenv()));
    }

    /**
     * Copies a file or, recursively, a directory; a missing or unreadable path adds nothing.
     */
    public void dumpFile(String filename) throws IOException {
        add(new File(filename));
    }

    /**
     * Runs the XML-configured commands, then copies the XML-configured files; without a valid XML
     * configuration it only logs. Every task of a command is tried in turn, so several tasks of
     * one command can run on a matching host, all with that command's timeout.
     */
    public void dumpFromXML() throws IOException {
        long timeout = 0;

        if (!isXmlValid()) {
            logger.internal("no valid xml configuration found");
            return;
        }

        List<OsCommand> listOsCommands = xmlSysInfoConfig.getOsCommands();

        OperatingSystem operatingSystem = OperatingSystem.createInstance();

        if (listOsCommands != null) {
            logger.internal("Found %d os commands to run", listOsCommands.size());

            for (OsCommand osCommand : listOsCommands) {
                // A positive XML timeout is in milliseconds unless its unit is S; for example, 5 S
                // becomes 5000. An absent value, zero or less falls back to the configured default.
                Integer timeoutValue = osCommand.getTimeoutValue();
                if (timeoutValue != null && (timeout = timeoutValue) > 0) {
                    if (TimeoutUnit.S.equals(osCommand.getTimeoutUnit())) {
                        timeout *= 1000;
                    }
                } else {
                    timeout = osCmdTimout.lookup(context);
                }

                logger.internal("Command '%s' has %d tasks to attempt to run", osCommand.getDescription(), osCommand.getCommands().size());

                for (Task osTask : osCommand.getCommands()) {
                    logger.internal("Checking task platform of '%s'", osTask.getPlatform());
                    // An empty platform or version matches any host; otherwise the test is a
                    // case-insensitive prefix match, so a task platform of lin matches a host
                    // platform of Linux.
                    if (StringUtils.isEmpty(osTask.getPlatform())
                            || operatingSystem.getPlatform().toLowerCase().startsWith(osTask.getPlatform().toLowerCase()) == true) {
                        logger.internal("Checking task version of '%s'", osTask.getVersion());
                        if (StringUtils.isEmpty(osTask.getVersion())
                                || operatingSystem.getVersion().toLowerCase().startsWith(osTask.getVersion().toLowerCase()) == true) {

                            String cmdTask = null;

                            // A matching task with no command text is skipped.
                            if ((cmdTask = osTask.getTask()) != null) {
                                dumpOsCommand(cmdTask, osCommand.getDescription(), timeout);
                            }

                        } else {
                            logger.internal("Task host version '%s' does not equal current host version of '%s'",
                                    osTask.getVersion(), operatingSystem.getVersion());
                        }
                    } else {
                        logger.internal("Task platform '%s' does not equal current host platform of '%s'",
                                osTask.getPlatform(), operatingSystem.getPlatform());
                    }
                }
            }
        }

        List<OsFile> listOsFiles = xmlSysInfoConfig.getOsFiles();

        if (listOsFiles != null) {
            for (OsFile osFile : listOsFiles) {
                // The entry is named by the file name only; a null path leaves just the file name,
                // resolved against the working directory.
                File logFile = new File(osFile.getPath(), osFile.getFile());
                logger.internal("sysinfo: processing file: " + logFile.getAbsolutePath());
                dumpFile(logFile.getAbsolutePath());
            }
        }
    }

    public void dumpJvmInfo() throws IOException {
        logger.internal("sysinfo: dump jvm properties");
        add(contentJvmText.lookup(context), contentFileJvm.lookup(context), System.getProperties());
    }

    /**
     * Copies the file of each log4j FileAppender attached to the root logger; appenders of other
     * loggers are not examined. A file that fails with IOException is logged and the loop goes on.
     */
    public void dumpLogFiles() {
        Logger logDump = Logger.getRootLogger();
        Enumeration enumAppender = logDump.getAllAppenders();
        while (enumAppender.hasMoreElements()) {
            Appender appender = (Appender) enumAppender.nextElement();
            if (appender instanceof FileAppender) {
                FileAppender fileAppender = (FileAppender) appender;
                logger.internal("sysinfo: processing log file: " + fileAppender.getFile());
                try {
                    dumpFile(fileAppender.getFile());
                } catch (IOException ex) {
                    logger.internal("sysinfo: unable to process log file: " + fileAppender.getFile());
                }
            }
        }
    }

    /**
     * Runs command through the platform ShellExecutor and stores its output in an entry named from
     * the command with spaces removed, '-', '/' and '\' turned into '_' and .txt appended: ls -l
     * /tmp becomes ls_l_tmp.txt. A timeout of zero or less selects the configured default; a null
     * description uses the command text.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DLS")
    public void dumpOsCommand(String command, String description, long timeout) throws IOException {
        long osCommandTimeout = (timeout <= 0) ? osCmdTimout.lookup(context) : timeout;
        String zipFileName = command.replaceAll(" ", "");
        zipFileName = zipFileName.replaceAll("-", "_");
        zipFileName = zipFileName.replaceAll("/", "_");
        zipFileName = zipFileName.replaceAll("\\\\", "_");
        zipFileName = zipFileName.concat(".txt");

        ShellExecutor executor = ShellExecutorFactory.createShellExecutor();
        ShellCommand osCommand = new ShellCommand(new String[] {
                command
        });

        ShellResult result = executor.execute(osCommand, osCommandTimeout);
        result.getExitValue().intValue();
        // The command text is always written as the heading's command line, whatever the
        // description.
        String osCommandDescr = (description == null) ? command : description;
        add(command, osCommandDescr, zipFileName, result);
    }

    /**
     * Writes version.txt: a heading, then the builtin Version fields VERSION, BUILD_DATE and
     * CHANGEID, then the fields of every class listed in the XML configuration, each under its own
     * separator, all in this one entry.
     */
    public void dumpVersion() throws Exception {
        ZipEntry entry = getZipEntry("version.txt");
        sysInfoDiagnosticFile.putNextEntry(entry);
        writeHeading("Version Information", null);
        String builtinClass = "com.soltevo.common.Version";
        String[] builtinFields = {
                "VERSION", "BUILD_DATE", "CHANGEID"
        };
        add("com.soltevo.common.Version", Arrays.asList(builtinFields));

        if (isXmlValid()) {
            List<Version> listVersions = xmlSysInfoConfig.getVersions();

            for (Version version : listVersions) {
                List<String> fieldNames = new LinkedList<>();
                // Fully qualified because java.lang.reflect.Field is imported under the same
                // simple name.
                for (com.soltevo.common.xml.sysinfo.Field field : version.getFields()) {
                    fieldNames.add(field.getName());
                }
                add(version.getClazz(), fieldNames);
                fieldNames.clear();
            }
        }
        // Closed only after all classes are written, because add by class name writes into
        // whichever entry is open.
        sysInfoDiagnosticFile.closeEntry();
    }

    /**
     * Picks the output directory, from the flow DIAGNOSTIC_OUTPUT_PATH value or else diagPath,
     * creates it when missing, and opens a new archive there. Operation type, id and optional
     * client request id must be set first, since String.format writes unset ones as null; type
     * backup, id 42 and request r7 give backup_42_r7.zip.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("RV")
    public void open() throws FileNotFoundException {
        if ((sysInfoFile = TaskUtils.configValue(FlowConstants.DIAGNOSTIC_OUTPUT_PATH)) == null) {
            sysInfoFile = diagPath.lookup(context);
        }

        if (sysInfoFile.exists() == false) {
            if (sysInfoFile.mkdirs() == false) {
                throw new FileNotFoundException("unable to create diagnostic directory "
                        + sysInfoFile.getAbsolutePath());
            }
        }

        String fileName = null;

        if (clientRequestId != null) {
            fileName = String.format("%s_%s_%s.zip", operationType, operationId, clientRequestId);
        } else {
            fileName = String.format("%s_%s.zip", operationType, operationId);
        }

        sysInfoFile = new File(sysInfoFile, fileName);

        // An archive of the same name is kept by renaming it with the current milliseconds
        // appended after .zip, so the new stream starts from an empty file.
        if (sysInfoFile.exists() == true) {
            File renameTo = new File(String.format("%s_%d", sysInfoFile.getAbsoluteFile(), System.currentTimeMillis()));
            logger.internal(String.format("sysinfo: renaming existing %s to %s",
                    sysInfoFile.getAbsolutePath(), renameTo.getAbsolutePath()));
            sysInfoFile.renameTo(renameTo);
        }

        sysInfoDiagnosticFile = new ZipOutputStream(new FileOutputStream(sysInfoFile, false));

        if (sysInfoDiagnosticFile == null) {
            logger.internal("sysinfo: unable to create/open diagnostic file");
            throw new FileNotFoundException("unable to create/open diagnostic file");
        }
    }

    /**
     * Flow input; set before open() to add a third part to the archive name.
     */
    @TaskInput
    public void setClientRequestId(String clientRequestId) {
        this.clientRequestId = clientRequestId;
    }

    /**
     * Flow input giving the second part of the archive name; set before open().
     */
    @TaskInput
    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    /**
     * Flow input giving the first part of the archive name; set before open().
     */
    @TaskInput
    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    /**
     * Copies a readable file into one entry, or recurses through a directory; entries take file
     * names only, so the tree is flattened and repeated names get suffixes from getZipEntry.
     * Returns false for a missing or unreadable path and true otherwise, even when copying a file
     * failed and was only logged.
     */
    private boolean add(File file) throws IOException {
        logger.internal("sysinfo: add file: " + file.getAbsolutePath());
        if ((file.exists() == false) || (file.canRead() == false)) {
            return false;
        } else if (file.isFile()) {
            try {
                addSingleFile(file);
            } catch (IOException ex) {
                logger.internal("sysinfo: unable to open file " + file.getAbsolutePath());
            }
        } else if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                add(f);
            }
        }
        return true;
    }

    /**
     * Entry layout: heading with description and command, a STDOUT section only when output
     * exists, a STDERR section likewise, and always a closing end-of-file separator.
     */
    private void add(String command, String description, String filename, ShellResult shellResult)
            throws IOException {
        ZipEntry entry = getZipEntry(filename);
        sysInfoDiagnosticFile.putNextEntry(entry);
        writeHeading(description, command);
        if (CollectionUtils.isEmpty(shellResult.getStdOut()) == false) {
            writeSeparator(contentStdOut.lookup(context));
            writeList(shellResult.getStdOut());
        }
        if (CollectionUtils.isEmpty(shellResult.getStdErr()) == false) {
            writeSeparator(contentStdErr.lookup(context));
            writeList(shellResult.getStdErr());
        }
        writeSeparator(contentEofText.lookup(context));
        sysInfoDiagnosticFile.closeEntry();
    }

    /**
     * The input is opened before the entry starts, so a missing file throws before anything is
     * written, though its name is already reserved in zipToc. The stream is closed in finally,
     * while closeEntry runs only after a full copy.
     */
    private void addSingleFile(File file) throws IOException {
        ZipEntry entry = getZipEntry(file.getName());
        FileInputStream inFile = new FileInputStream(file);
        try {
            sysInfoDiagnosticFile.putNextEntry(entry);
            writeStream(inFile);
        } finally {
            inFile.close();
        }
        sysInfoDiagnosticFile.closeEntry();
    }

    // Returns an entry whose name is not yet in the zip, adding a numeric suffix on collisions.
    private ZipEntry getZipEntry(String entry) {
        if (zipToc.contains(entry) == false) {
            zipToc.add(entry);
            return new ZipEntry(entry);
        }
        String entryX = null;
        for (int i = 1; i < 1000; i++) {
            // Only names not already in zipToc are handed out, because ZipOutputStream throws a
            // ZipException on a duplicate entry name. A second "jvm.txt", for example, becomes
            // "jvm.txt_001", a third "jvm.txt_002".
            entryX = String.format("%s_%03d", entry, i);
            if (zipToc.contains(entryX) == false) {
                zipToc.add(entryX);
                return new ZipEntry(entryX);
            }
        }
        // After 999 numbered suffixes are taken, the current milliseconds serve as the suffix.
        entryX = String.format("%s_%d", entry, System.currentTimeMillis());
        zipToc.add(entryX);
        return new ZipEntry(entryX);
    }

    /**
     * Fetches the ConfigBundle, then looks for sysinfo-config.xml in each classpath element,
     * taking the first readable one; since the element and the name are joined as a path, only
     * directory elements can match, not jars. With none found, it falls back to the configFile
     * name under diagPath. xmlValid is set only here, once per instance.
     */
    private void initialize() {
        context = TaskUtils.getApplicationContext();
        String classPath = System.getProperty("java.class.path");
        File sysinfoConfigPath = null;

        if (classPath != null) {

            for (String s : classPath.split(File.pathSeparator)) {
                File path = new File(s + File.separator + defaultConfigFile);
                if (path.exists() && path.canRead()) {
                    sysinfoConfigPath = path;
                    break;
                }
            }
        }

        if (sysinfoConfigPath == null) {
            sysinfoConfigPath = new File(diagPath.lookup(context) + File.separator
                    + configFile.lookup(context));
        }
        logger.internal("configuration file: " + sysinfoConfigPath);
        xmlValid = openXmlConfig(sysinfoConfigPath);
    }

    private boolean isXmlValid() {
        return xmlValid;
    }

    /**
     * Returns true only after a full unmarshal; a missing file, a JAXB error or a parser error
     * returns false and leaves xmlSysInfoConfig unset. A parser that does not support one of the
     * features below throws a SAXException subtype from setFeature, which also yields false.
     */
    private boolean openXmlConfig(File inFile) {
        try {

            if (!inFile.exists()) {
                logger.internal("configuration file " + inFile.getAbsolutePath() + " does not exist");
                return false;
            }

            jaxb = JAXBContext.newInstance(SysinfoConfig.class);
            Unmarshaller unmarshaller = jaxb.createUnmarshaller();
            // parse without resolving external entities or DTDs
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            XMLReader reader = parserFactory.newSAXParser().getXMLReader();
            // The file is passed as a URI string so the parser opens and reads it itself.
            SAXSource source = new SAXSource(reader, new InputSource(inFile.toURI().toString()));
            this.xmlSysInfoConfig = (SysinfoConfig) unmarshaller.unmarshal(source);
            return true;
        } catch (JAXBException e) {
            logger.internal("JAXB error (%s) reading config file %s", e.getMessage(), inFile.getPath());
            return false;
        } catch (ParserConfigurationException | SAXException e) {
            logger.internal("XML parser error (%s) reading config file %s", e.getMessage(), inFile.getPath());
            return false;
        }
    }

    /**
     * Writes the heading of the current entry; the command line appears only when command is
     * non-null. A new SimpleDateFormat is built on each call from the dateFormat setting, and the
     * text is encoded with the platform default charset.
     */
    private void writeHeading(String description, String command) throws IOException {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat.lookup(context));
        String timestamp = dateFormatter.format(new Date());
        String heading = null;

        if (command == null) {
            heading = String.format(
                    "description : %s\ntimestamp   : %s\n================================================================================\n",
                    description, timestamp);
        } else {
            heading = String
                    .format(
                            "description : %s\ncommand     : %s\ntimestamp   : %s\n================================================================================\n",
                            description, command, timestamp);
        }
        sysInfoDiagnosticFile.write(heading.getBytes(), 0, heading.getBytes().length);
    }

    /**
     * Writes each string followed by a newline; a null list writes nothing.
     */
    private void writeList(List<String> in) throws IOException {
        if (in == null) {
            return;
        }

        for (String s : in) {
            byte[] buffer = s.concat("\n").getBytes();
            sysInfoDiagnosticFile.write(buffer, 0, buffer.length);
        }
    }

    /**
     * The separator setting is a format string holding one %s, and a second placeholder would
     * throw MissingFormatArgumentException; with the default, STDOUT becomes a newline, =====
     * STDOUT =====, and another newline.
     */
    private void writeSeparator(String separator) throws IOException {
        byte[] sep = String.format(contentSeparator.lookup(context), separator).getBytes();
        sysInfoDiagnosticFile.write(sep, 0, sep.length);
    }

    /**
     * Copies the stream into the open entry in chunks the size of the fileIoBuffer setting, 8192
     * bytes by default, until end of stream; a null stream writes nothing.
     */
    private void writeStream(InputStream in) throws IOException {
        int len = 0;
        byte[] buffer = new byte[(int) fileIoBuffer.lookup(context)];

        if (in != null) {
            while ((len = in.read(buffer)) != -1) {
                sysInfoDiagnosticFile.write(buffer, 0, len);
            }
        }
    }
}
