/*
 * Writes a Spring XML that uses the common:component-scan element with the cache key scan, then
 * launches Main twice in separate JVMs whose working directory is the temporary folder. The first
 * run must find both Scanned components and leave a cache file at tmp/spring-cache/scan.xml
 * holding a bean element for each. The test then deletes the beta line from that file, and the
 * second run must report only alpha. Each start runs in its own JVM, so nothing from the first
 * start stays in memory for the second.
 */
package com.soltevo.common.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.stereotype.Component;

/**
 * The caching component scan of a Spring XML, started twice in a child JVM whose working directory holds tmp/.
 */
public class CachingComponentScanTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public interface Scanned {
    }

    @Component("alpha")
    public static class Alpha implements Scanned {
    }

    @Component("beta")
    public static class Beta implements Scanned {
    }

    /** Loads the XML file given and prints the names of the Scanned beans. */
    public static class Main {
        /**
         * Takes the XML path as its only argument. The names are sorted so that the comma-joined
         * output is always in the same order, e.g. "alpha,beta", whatever order the context
         * returns them in.
         */
        public static void main(String[] args) {
            FileSystemXmlApplicationContext context = new FileSystemXmlApplicationContext("file:" + args[0]);
            String[] names = context.getBeanNamesForType(Scanned.class);
            Arrays.sort(names);
            System.out.print(String.join(",", names));
            context.close();
        }
    }

    /**
     * Runs Main with the same Java binary and class path as the test, so the scan can see Alpha
     * and Beta, and the child's stderr goes to the test's stderr.
     */
    private String start(File xml) throws Exception {
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
            System.getProperty("java.class.path"), Main.class.getName(), xml.getPath()).directory(folder.getRoot())
            .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // All of stdout is read before the wait, so the child cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A run longer than 60 seconds, or a non-zero exit, fails the test.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        return out;
    }

    @Test
    public void scanIsCachedForTheNextStart() throws Exception {
        // The tmp directory is made up front, and the cache file is expected below it, in
        // tmp/spring-cache.
        new File(folder.getRoot(), "tmp").mkdir();
        File xml = new File(folder.getRoot(), "beans.xml");
        Files.write(xml.toPath(), ("<beans xmlns='http://www.springframework.org/schema/beans'"
            + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
            + " xmlns:common='http://www.soltevo.com/common/spring'"
            + " xsi:schemaLocation='http://www.springframework.org/schema/beans"
            + " http://www.springframework.org/schema/beans/spring-beans.xsd"
            + " http://www.soltevo.com/common/spring http://www.soltevo.com/common/spring/common-spring.xsd'>"
            + "<common:component-scan base-package='com.soltevo.common.spring' cache-key='scan'/></beans>")
            .getBytes(StandardCharsets.UTF_8));

        assertEquals("alpha,beta", start(xml));
        File cache = new File(folder.getRoot(), "tmp/spring-cache/scan.xml");
        String cached = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
        // The cache holds the component name as id and the binary class name, e.g.
        // CachingComponentScanTest$Beta with its package.
        assertTrue(cached, cached.contains("<bean id=\"beta\" class=\"" + Beta.class.getName() + "\""));

        // The next start reads the beans from the cache file, not from the class path.
        Files.write(cache.toPath(), cached.replaceAll("(?m)^.*id=\"beta\".*$", "").getBytes(StandardCharsets.UTF_8));
        // Beta is still on the class path, so getting only alpha shows that the second start did
        // not scan again.
        assertEquals("alpha", start(xml));
    }
}
