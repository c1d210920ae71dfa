/*
 * Replaces Spring's component-scan XML parsing with a file cache. The first parse of an element
 * scans the classpath as usual. The overridden registerComponents then writes each detected bean
 * as a plain bean element into an XML file named after the element's cache-key attribute. Later
 * parses find that file and load it through the reader instead of scanning. The cache directory is
 * chosen once at class load, and the directory and each written file have read, write and execute
 * for all users added. A cache hit is decided only by the file existing, so the file is reused
 * whatever the scanned classes now contain.
 */
package com.soltevo.common.spring;

import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.FileSecurityDescriptor;
import com.soltevo.common.platform.OperatingSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang.time.StopWatch;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.beans.factory.xml.XmlReaderContext;
import org.springframework.context.annotation.ComponentScanBeanDefinitionParser;
import org.springframework.core.io.FileSystemResource;
import org.w3c.dom.Element;

public class CachingComponentScanBeanDefinitionParser extends ComponentScanBeanDefinitionParser {

    private static final NALogger logger = NALogger.getLogger();

    /**
     * Attribute on the scan element that names the cache file; parse and registerComponents must
     * both read it so that a miss writes the file a later hit reads.
     */
    private static final String CACHE_KEY_ATTRIBUTE = "cache-key";
    private static final String ANNOTATION_CONFIG_ATTRIBUTE = "annotation-config";

    /**
     * Each entry is a relative path resolved against the process working directory; entries are
     * tried in order and the first usable one wins.
     */
    private static final String[] CANDIDATE_CACHE_PARENT_DIRS = {"tmp"};
    private static final File CACHE_DIR;

    private static final OperatingSystem OPERATING_SYSTEM = OperatingSystem.createInstance();

    static {
        File candidateCacheDir = null;
        // Scanning stops at the first parent that exists, is a writable directory and either gets
        // a new spring-cache child or already has a writable one; an unwritable existing child
        // resets the candidate so the next parent is tried.
        for (int i = 0; i < CANDIDATE_CACHE_PARENT_DIRS.length; i++) {
            File candidateCacheParentDir = new File(CANDIDATE_CACHE_PARENT_DIRS[i]);
            if (candidateCacheParentDir.exists() && candidateCacheParentDir.isDirectory() && candidateCacheParentDir.canWrite()) {
                candidateCacheDir = new File(candidateCacheParentDir, "spring-cache");
                if (!candidateCacheDir.exists()) {
                    candidateCacheDir.mkdir();
                    makeReadWriteExecuteByAll(candidateCacheDir);
                    break;
                } else if (candidateCacheDir.canWrite()) {
                    break;
                } else {
                    candidateCacheDir = null;
                }
            }
        }
        // With no usable parent the class fails to initialize, so no parser of this type can be
        // created.
        if (candidateCacheDir == null) {
            throw new IllegalStateException(String.format("Unable to create spring-cache directory in any of %s",
                    Arrays.asList(CANDIDATE_CACHE_PARENT_DIRS)));
        } else {
            CACHE_DIR = candidateCacheDir;
            logger.internal("CachingComponentScanBeanDefinitionParser: Using directory %s", CACHE_DIR.getAbsolutePath());
        }
    }

    /**
     * Adds all-users read, write and execute to the file's current security descriptor and writes
     * it back through the platform abstraction.
     */
    private static void makeReadWriteExecuteByAll(File file) {
        // Setting this system property turns off changing the file permissions
        if (System.getProperty("com.soltevo.common.spring.cache.cifshack") != null) {
            return;
        }
        FileSecurityDescriptor fileSecurityDescriptor = OPERATING_SYSTEM.getFileSecurityDescriptor(file);
        fileSecurityDescriptor.addAccessControls(FileSecurityDescriptor.AccessControl.ALL_READ,
                FileSecurityDescriptor.AccessControl.ALL_WRITE, FileSecurityDescriptor.AccessControl.ALL_EXECUTE);
        OPERATING_SYSTEM.changeFileSecurity(file, fileSecurityDescriptor);
    }

    public CachingComponentScanBeanDefinitionParser() {
        super();
    }

    @Override
    public BeanDefinition parse(Element element, ParserContext parserContext) {
        if (CACHE_DIR == null) {
            return super.parse(element, parserContext); // fallback to no caching
        } else {
            // The key alone picks the cache file, so two scan elements with the same key share one
            // file.
            String cacheKey = element.getAttribute(CACHE_KEY_ATTRIBUTE);
            File cacheFile = getCacheFile(cacheKey);
            StopWatch stopWatch = new StopWatch();
            stopWatch.start();
            // A miss runs the normal scan, which calls registerComponents below and so writes the
            // file; the next parse with this key is then a hit.
            boolean isCacheHit = cacheFile.exists();
            if (isCacheHit) {
                loadFromCache(cacheFile, parserContext);
            } else {
                super.parse(element, parserContext);
            }
            stopWatch.stop();
            logger.internal("CachingComponentScanBeanDefinitionParser: Cache[%s] %s (%s)%n", cacheKey, isCacheHit ? "HIT" : "MISS", stopWatch.toString());
            return null; // the components were registered by the parserContext, so we don't need to return a BeanDefinition
        }
    }

    private File getCacheFile(String cacheKey) {
        return new File(CACHE_DIR, cacheKey + ".xml");
    }

    private void loadFromCache(File cacheFile, ParserContext parserContext) {
        // Loads the cached XML through the same reader that is parsing the enclosing
        // configuration, so its beans land in the same registry a scan would use.
        parserContext.getReaderContext().getReader().loadBeanDefinitions(new FileSystemResource(cacheFile));
    }

    @Override
    protected void registerComponents(XmlReaderContext readerContext, Set<BeanDefinitionHolder> beanDefinitions, Element element) {
        // The superclass registers the scanned beans first, so they are in the registry even if
        // writing the cache then fails.
        super.registerComponents(readerContext, beanDefinitions, element);
        if (CACHE_DIR == null) return;

        String cacheKey = element.getAttribute(CACHE_KEY_ATTRIBUTE);
        File cacheFile = getCacheFile(cacheKey);

        PrintStream printStream = null;
        try {
            // Opening the file is what can throw the IOException wrapped below; PrintStream itself
            // does not throw on later write errors.
            printStream = new PrintStream(new FileOutputStream(cacheFile));
            printStream.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            printStream.println();
            printStream.println("<beans xmlns=\"http://www.springframework.org/schema/beans\"");
            printStream.println("\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
            printStream.println("\txmlns:context=\"http://www.springframework.org/schema/context\"");
            printStream.println("\txsi:schemaLocation=\"http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans-2.5.xsd");
            printStream.println("\thttp://www.springframework.org/schema/context http://www.springframework.org/schema/context/spring-context-2.5.xsd\"");
            // Every cached bean is declared lazy by default, which scanned beans are not.
            printStream.println("\tdefault-lazy-init=\"true\">");
            printStream.println();
            // annotation-config is on unless the attribute is present; Boolean.valueOf gives true
            // only for "true" in any letter case, so a value such as "yes" turns it off.
            boolean annotationConfig = true;
            if (element.hasAttribute(ANNOTATION_CONFIG_ATTRIBUTE)) {
                annotationConfig = Boolean.valueOf(element.getAttribute(ANNOTATION_CONFIG_ATTRIBUTE));
            }
            if (annotationConfig) {
                printStream.printf("\t<context:annotation-config/>%n%n");
            }
            for (Iterator<BeanDefinitionHolder> iterator = beanDefinitions.iterator(); iterator.hasNext();) {
                BeanDefinitionHolder beanDefinitionHolder = iterator.next();
                String beanName = beanDefinitionHolder.getBeanName();
                beanName = beanName.replace('$', '-'); // bean names containing $, like for a static inner class, are written with - instead
                BeanDefinition beanDefinition = beanDefinitionHolder.getBeanDefinition();
                String beanClassName = beanDefinition.getBeanClassName();
                String scope = beanDefinition.getScope();
                // Only id, class and scope are written, so other settings of the scanned
                // definition are not carried into the cache; for example a holder named
                // Outer$Inner is written with id Outer-Inner.
                printStream.printf("\t<bean id=\"%s\" class=\"%s\" scope=\"%s\"/>%n", beanName, beanClassName, scope);
            }
            printStream.println();
            printStream.println("</beans>");
            printStream.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (printStream != null) printStream.close();
            // Permissions are widened whenever the file was created, even if writing stopped part
            // way.
            if (cacheFile.exists()) {
                makeReadWriteExecuteByAll(cacheFile);
            }
        }
    }
}
