/*
 * Runs a real engine with two operations, "backup", whose only task always throws, and
 * "_diagnostic", read from diag/diagnostic.xml, and then inspects the zip that the diagnostic
 * writes to a temporary folder. start builds the configuration and the properties. diagnose points
 * java.class.path at a folder that holds a test sysinfo-config.xml, runs backup to FAILED, runs
 * the diagnostic for that id, and reads backup_<id>.zip into a sorted map of entry names to text.
 * tearDown restores the class path and stops the engine. The tests cover the automatic diagnostic
 * after a failure, platform and version matching, command timeouts and stderr capture, and how
 * entries are named.
 */
package com.soltevo.common.flow.tasks.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.soltevo.common.flow.Engine;
import com.soltevo.common.flow.EngineConfiguration;
import com.soltevo.common.flow.FlowConstants;
import com.soltevo.common.flow.MemoryPersistenceManager;
import com.soltevo.common.flow.Result;
import com.soltevo.common.flow.Task;
import com.soltevo.common.flow.api.OperationState;
import com.soltevo.common.logging.LogMessage;
import com.soltevo.common.platform.OperatingSystem;
import com.soltevo.common.util.ConfigBundle;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The diagnostic operation of the flow engine (DefaultDiagnosticSetup, CreateBeanXml,
 * FullSystemDump, DefaultDiagnosticCleanup) and the rules of its zip: platform matching of the
 * sysinfo-config.xml tasks, command timeouts, entry names.
 */
public class DiagnosticZipTest {

    private static final String D = "com.soltevo.common.flow.tasks.diag.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Engine engine;
    private File output;
    /**
     * The class path is saved when the test object is built, so tearDown can restore it after
     * diagnose has replaced it.
     */
    private final String classPath = System.getProperty("java.class.path");

    /** The operation that the diagnostics are about: it always fails. */
    public static class Fail implements Task {
        /**
         * This setter lets the workflow's Input named volume bind to the task; the value is
         * ignored.
         */
        public void setVolume(String volume) {
        }

        public void execute() throws Exception {
            // This text is what the first test later looks for in the app.log entry.
            throw new Exception("backup failed");
        }
    }

    @Before
    public void setUp() throws IOException {
        // Each test gets a fresh output folder, so counting its zips sees only that test's files.
        output = folder.newFolder("diagnostics");
    }

    @After
    public void tearDown() {
        System.setProperty("java.class.path", classPath);
        if (engine != null) {
            engine.stop();
        }
    }

    /**
     * Starts an engine with the failing operation "backup" and the diagnostic operation of
     * diag/diagnostic.xml, whose FullSystemDump also gets the given Input elements.
     */
    private void start(String dumpInputs, String... settings) throws IOException {
        String diagnostic;
        try (InputStream in = getClass().getResourceAsStream("/diag/diagnostic.xml")) {
            diagnostic = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The placeholder inside the diagnostic workflow is replaced by dumpInputs; an empty
        // string adds no dump inputs.
        diagnostic = diagnostic.replace("<!-- more dump inputs -->", dumpInputs);
        // The backup operation has one String register, volume, filled from the operation's input
        // and passed to Fail, and it runs on thread pool p.
        String backup = "<Operation xmlns='" + FlowConstants.WORKFLOW_SCHEMA_NAMESPACE + "' threadpool='p'>"
                + "<Register name='volume' type='String'><Input/></Register><Tasks><Task classname='"
                + Fail.class.getName() + "'><Input name='volume' register='volume'/></Task></Tasks></Operation>";
        EngineConfiguration configuration = new EngineConfiguration();
        configuration.addOperation("backup", new ByteArrayInputStream(backup.getBytes(StandardCharsets.UTF_8)));
        configuration.addOperation("_diagnostic", new ByteArrayInputStream(diagnostic.getBytes(StandardCharsets.UTF_8)));
        Properties properties = new Properties();
        properties.setProperty("flow.threadpool.p.idle", "1");
        properties.setProperty("flow.threadpool.d.idle", "1");
        // Zips are written to this folder, where the tests look for them by name.
        properties.setProperty("flow.diagnostic.output.path", output.getPath());
        // The settings come in key and value pairs, for example
        // "sysinfo.diagnostic.os.cmd.timeout", "300"; they are applied last, so they can override
        // the defaults set above.
        for (int i = 0; i < settings.length; i += 2) {
            properties.setProperty(settings[i], settings[i + 1]);
        }
        MemoryPersistenceManager manager = new MemoryPersistenceManager();
        manager.init();
        engine = new Engine();
        engine.setConfiguration(configuration);
        engine.setPersistenceManager(manager);
        // The properties reach the engine through a ConfigBundle set as its application context.
        engine.setApplicationContext(new ConfigBundle(properties));
        engine.start();
    }

    /**
     * Polls every 20 ms for up to 30 seconds and returns the last result even if it is still
     * RUNNING, so a stuck operation fails the caller's state assertion instead of hanging.
     */
    private Result await(String id) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        Result result = engine.operationResult(id);
        while (result.getState() == OperationState.RUNNING && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            result = engine.operationResult(id);
        }
        return result;
    }

    /**
     * Returns the first parameter of the first message with the given key, or null if no message
     * has that key.
     */
    private static String parameter(Result result, String key) {
        for (LogMessage message : result.getMessages()) {
            if (key.equals(message.getMsgKeyValue())) {
                return message.getParameters()[0];
            }
        }
        return null;
    }

    /**
     * Runs the failing operation, then its diagnostic through operationDiagnostic, with the class
     * path holding only the given folder (where SysInfo looks for sysinfo-config.xml).
     * 
     * @return the zip's entries, each name with its text
     */
    private Map<String, String> diagnose(File configFolder, String dumpInputs, String... settings) throws Exception {
        // The class path is replaced before start, so that it is in effect when the diagnostic
        // runs.
        System.setProperty("java.class.path", configFolder.getPath());
        start(dumpInputs, settings);
        // No clientRequestId is passed here, so the zip name has no suffix, unlike
        // backup_<id>_req-7.zip in the first test.
        String id = engine.operationStart("backup", Collections.singletonMap("volume", "vol1")).getId();
        assertEquals(OperationState.FAILED, await(id).getState());
        // The diagnostic is started explicitly with the failed operation's id.
        assertEquals(OperationState.COMPLETE, await(engine.operationDiagnostic(id).getId()).getState());
        return entries(new File(output, "backup_" + id + ".zip"));
    }

    private static Map<String, String> entries(File zip) throws IOException {
        // A TreeMap keeps the names sorted, which lets the tests compare the key order with a
        // sorted list.
        Map<String, String> entries = new TreeMap<String, String>();
        try (ZipFile file = new ZipFile(zip)) {
            for (Enumeration<? extends ZipEntry> e = file.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                try (InputStream in = file.getInputStream(entry)) {
                    entries.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        return entries;
    }

    private File config(String body) throws IOException {
        File dir = folder.newFolder();
        // The body is wrapped in a sysinfo-config root element in the sysinfo namespace and
        // written as sysinfo-config.xml into a new folder.
        Files.write(new File(dir, "sysinfo-config.xml").toPath(), ("<sysinfo-config xmlns='http://www.soltevo.com/common/sysinfo'>"
                + body + "</sysinfo-config>").getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /**
     * The single command carries no platform, so it runs on any platform; the attributes go on the
     * os-command element.
     */
    private static String command(String attributes, String description, String task) {
        return "<os-command " + attributes + "><description>" + description + "</description><command><task>" + task
                + "</task></command></os-command>";
    }

    @Test
    public void failedOperationGetsItsDiagnosticZip() throws Exception {
        File log = new File(folder.getRoot(), "app.log");
        // A root logger appender writes a log file; the zip's app.log entry is then expected to
        // contain the failure text.
        FileAppender appender = new FileAppender(new SimpleLayout(), log.getPath());
        Logger.getRootLogger().addAppender(appender);
        try {
            // the shipped sysinfo-config.xml is in target/classes, a folder of the class path
            start("", "flow.diagnostic.auto.enable", "true");
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("volume", "vol7");
            // The client request id appears in the zip name and later serves as the id passed to
            // operationDiagnostic.
            parameters.put("clientRequestId", "req-7");
            String id = engine.operationStart("backup", parameters).getId();
            assertEquals(OperationState.FAILED, await(id).getState());
            String diagnosticId = null;
            // Polls for up to ten seconds for the FLOW_OPERATION_AUTO_DIAGNOSTIC message on the
            // failed operation; its first parameter is the diagnostic's id.
            for (long end = System.currentTimeMillis() + 10000; diagnosticId == null && System.currentTimeMillis() < end;) {
                diagnosticId = parameter(engine.operationResult(id), "FLOW_OPERATION_AUTO_DIAGNOSTIC");
                Thread.sleep(20);
            }
            assertNotNull("automatic diagnostic", diagnosticId);
            Result diagnostic = await(diagnosticId);
            assertEquals(OperationState.COMPLETE, diagnostic.getState());

            File zip = new File(output, "backup_" + id + "_req-7.zip");
            Map<String, String> entries = entries(zip);
            assertEquals(Arrays.asList("app.log", "df_k.txt", "env.txt", "jvm.txt", "meminfo", "os-release", "ps_ef.txt",
                    "registers.xml", "uname_a.txt", "version.txt"), Arrays.asList(entries.keySet().toArray()));
            assertTrue(entries.get("registers.xml").contains("<string>vol7</string>"));
            assertTrue(entries.get("version.txt").contains("VERSION=") && entries.get("version.txt").contains("MAJOR="));
            assertTrue(entries.get("uname_a.txt").contains("command     : uname -a"));
            assertTrue(entries.get("app.log").contains("backup failed"));
            // The scratch directory that the diagnostic reports no longer exists once it
            // completes.
            assertFalse(new File(parameter(diagnostic, "FLOW_TASK_DIAG_SCRATCH_DIRECTORY")).exists());

            // a second diagnostic of the same operation moves the first zip aside
            assertEquals(OperationState.COMPLETE, await(engine.operationDiagnostic("req-7").getId()).getState());
            String[] zips = output.list();
            // A name ending in _ and digits sorts after the plain name because the plain name is
            // its prefix, so zips[0] must be the original name and zips[1] the renamed copy.
            Arrays.sort(zips);
            assertEquals(2, zips.length);
            assertEquals(zip.getName(), zips[0]);
            assertTrue(zips[1].matches("\\Q" + zip.getName() + "\\E_\\d+"));
        } finally {
            Logger.getRootLogger().removeAppender(appender);
            appender.close();
        }
    }

    @Test
    public void configTasksRunOnTheirPlatformAndVersionOnly() throws Exception {
        // The real OS version is used, so exactly one of the two Linux version commands can match.
        String version = OperatingSystem.createInstance().getVersion();
        // The expected entries show platform matching without regard to case and by prefix
        // ("LINUX" and "lin" match a Linux host, "SunOS" does not); a version must equal the
        // host's, and a command without a platform always runs. Entry names are the task with
        // spaces removed plus .txt, for example "echo linux" becomes echolinux.txt.
        File dir = config("<os-command><description>platforms</description>"
                + "<command platform='LINUX'><task>echo linux</task></command>"
                + "<command platform='lin'><task>echo prefix</task></command>"
                + "<command platform='SunOS'><task>echo sunos</task></command>"
                + "<command platform='Linux' version='" + version + "'><task>echo version</task></command>"
                + "<command platform='Linux' version='no-such-version'><task>echo other</task></command>"
                + "<command><task>echo any</task></command></os-command>");
        Map<String, String> entries = diagnose(dir, "");
        assertTrue(entries.containsKey("echolinux.txt"));
        assertTrue(entries.containsKey("echoprefix.txt"));
        assertFalse(entries.containsKey("echosunos.txt"));
        assertTrue(entries.containsKey("echoversion.txt"));
        assertFalse(entries.containsKey("echoother.txt"));
        // The entry of a command also carries its os-command description.
        assertTrue(entries.get("echoany.txt").contains("platforms"));
    }

    @Test
    public void commandsTimeOutOrFailIntoTheirEntries() throws Exception {
        // Two commands sleep 20 s and must be cut off, one by its own 300 ms limit and one by the
        // default; the 0.5 s sleeps stay within both the 3 s and the 3000 limits, and the failing
        // ls exercises stderr.
        File dir = config(command("timeoutValue='300' timeoutUnit='ms'", "slow", "echo started; sleep 20")
                + command("", "default timeout", "sleep 20")
                + command("timeoutValue='3' timeoutUnit='s'", "seconds", "sleep 0.5; echo seconds")
                + command("timeoutValue='3000'", "no unit", "sleep 0.5; echo milliseconds")
                + command("", "fails", "ls /no/such/dir"));
        long start = System.currentTimeMillis();
        // The default command timeout is set to 300 for commands without timeout attributes, which
        // cuts "sleep 20" short.
        Map<String, String> entries = diagnose(dir, "", "sysinfo.diagnostic.os.cmd.timeout", "300");
        // The whole run takes under 15 seconds even though two commands ask for 20 seconds of
        // sleep, so both were stopped.
        assertTrue(System.currentTimeMillis() - start < 15000);
        // Output written before the timeout is kept in the entry, followed by the END OF FILE
        // marker.
        assertTrue(entries.get("echostarted;sleep20.txt").matches("(?s).*STDOUT =====\nstarted\n.*END OF FILE.*"));
        assertTrue(entries.get("sleep20.txt").contains("command     : sleep 20"));
        assertTrue(entries.get("sleep0.5;echoseconds.txt").contains("\nseconds\n"));
        assertTrue(entries.get("sleep0.5;echomilliseconds.txt").contains("\nmilliseconds\n"));
        // Slashes in a command become underscores in the entry name: "ls /no/such/dir" becomes
        // ls_no_such_dir.txt, and its error output appears under STDERR.
        assertTrue(entries.get("ls_no_such_dir.txt").matches("(?s).*STDERR =====\n.*/no/such/dir.*END OF FILE.*"));
    }

    @Test
    public void entriesAreNamedAfterFilesAndCommandsAndNumberedWhenTaken() throws Exception {
        StringBuilder inputs = new StringBuilder();
        for (String name : new String[] {"a", "b", "c"}) {
            // Three files share the name same.log in separate folders and hold "a", "b" and "c".
            File file = new File(folder.newFolder(name), "same.log");
            Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
            inputs.append("<Input name='files'>").append(file.getPath()).append("</Input>");
        }
        // The same command is given twice; "echo -n x/y" becomes echo_nx_y.txt, with the dash and
        // the slash turned into underscores and the spaces removed.
        inputs.append("<Input name='osCommands'>echo -n x/y</Input><Input name='osCommands'>echo -n x/y</Input>");
        // no sysinfo-config.xml: only the built-in entries and the inputs of the workflow
        Map<String, String> entries = diagnose(folder.newFolder("empty"), inputs.toString());
        // Taken names get _001, _002 and so on, and the built-in entries env.txt, jvm.txt,
        // registers.xml and version.txt are present even without a config.
        assertEquals(Arrays.asList("echo_nx_y.txt", "echo_nx_y.txt_001", "env.txt", "jvm.txt", "registers.xml",
                "same.log", "same.log_001", "same.log_002", "version.txt"), Arrays.asList(entries.keySet().toArray()));
        // The concatenation "abc" shows that the numbering follows the order of the inputs.
        assertEquals("abc", entries.get("same.log") + entries.get("same.log_001") + entries.get("same.log_002"));
    }
}
