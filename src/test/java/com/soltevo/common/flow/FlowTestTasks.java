/*
 * Builds the engine set-up the flow tests share: an EngineConfiguration from inline workflow XML,
 * an Engine started with a persistence manager and settings, a poll for a finished result and its
 * message keys. It also holds the task classes that those workflows name through T. The tasks
 * report back to the tests through static state: RUN, Block's semaphores and Retry.CALLS. This
 * state lasts for the whole JVM, so a test must reset it before relying on it.
 */
package com.soltevo.common.flow;

import com.soltevo.common.logging.LogMessage;
import com.soltevo.common.util.ConfigBundle;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Task classes of the flow tests and the workflow engine set-up they share.
 */
public class FlowTestTasks {

    /**
     * The namespace attribute that every test workflow puts on its Operation element.
     */
    static final String NS = "xmlns='" + FlowConstants.WORKFLOW_SCHEMA_NAMESPACE + "'";
    /**
     * Nested classes have binary names with '$', so T + "Hello" is the binary name of
     * FlowTestTasks.Hello.
     */
    static final String T = "com.soltevo.common.flow.FlowTestTasks$";

    /**
     * @param nameAndXml operation names, each followed by its workflow XML
     */
    static EngineConfiguration config(String... nameAndXml) {
        EngineConfiguration configuration = new EngineConfiguration();
        // Reads name/XML pairs; an odd count throws ArrayIndexOutOfBoundsException on the last
        // name.
        for (int i = 0; i < nameAndXml.length; i += 2) {
            configuration.addOperation(nameAndXml[i],
                    new ByteArrayInputStream(nameAndXml[i + 1].getBytes(StandardCharsets.UTF_8)));
        }
        return configuration;
    }

    /**
     * Starts an engine whose thread pools poll every second.
     */
    static Engine start(EngineConfiguration configuration, PersistenceManager manager, Properties settings) {
        Properties properties = new Properties();
        for (String pool : new String[] {"p", "d"}) {
            properties.setProperty("flow.threadpool." + pool + ".idle", "1");
        }
        // The caller's settings are added after the pool defaults, so they override them.
        properties.putAll(settings);
        Engine engine = new Engine();
        engine.setConfiguration(configuration);
        engine.setPersistenceManager(manager);
        engine.setApplicationContext(new ConfigBundle(properties));
        engine.start();
        return engine;
    }

    /**
     * @return the result once the operation is no longer RUNNING
     */
    static Result await(Engine engine, String id) throws InterruptedException {
        // After 20 seconds the last result is returned even if still RUNNING, so a caller's state
        // assertion fails instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        Result result = engine.operationResult(id);
        while (result.getState() == com.soltevo.common.flow.api.OperationState.RUNNING
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            result = engine.operationResult(id);
        }
        return result;
    }

    /**
     * @return the message keys of the result's messages, in order
     */
    static List<String> keys(Result result) {
        List<String> keys = new ArrayList<String>();
        for (LogMessage message : result.getMessages()) {
            keys.add(message.getMsgKeyValue());
        }
        return keys;
    }

    /** Labels of the Hello tasks that ran, in order. */
    static final List<String> RUN = Collections.synchronizedList(new ArrayList<String>());

    /** Greets name with prefix and records "prefix name" in RUN. */
    public static class Hello implements Task {
        private String name;
        private String prefix;
        private String greeting;

        public void setName(String name) {
            this.name = name;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getGreeting() {
            return greeting;
        }

        public String getName() {
            return name;
        }

        public void execute() {
            // The prefix, a space and the name: "Hello" and "World" give "Hello World".
            greeting = prefix + " " + name;
            RUN.add(greeting);
        }
    }

    /** Signals STARTED, then waits until PROCEED is released. */
    public static class Block implements Task {
        static final Semaphore STARTED = new Semaphore(0);
        static final Semaphore PROCEED = new Semaphore(0);

        public void execute() throws Exception {
            STARTED.release();
            // If PROCEED is never released within 20 seconds the task fails, so a broken test
            // cannot block forever.
            if (!PROCEED.tryAcquire(20, TimeUnit.SECONDS)) {
                throw new IllegalStateException("not released");
            }
        }
    }

    /** Fails with an exception that offers a client accessible error, from depth nested calls. */
    public static class Fail implements Task {
        /**
         * Used when the workflow gives no message input; the deep-stack test looks for this text.
         */
        private String message = "boom";
        private int depth;

        public void setMessage(String message) {
            this.message = message;
        }

        public void setDepth(int depth) {
            this.depth = depth;
        }

        public void execute() {
            // Post-decrement on the shared field: with depth 60 the check sees 60, 59, …, 1 and
            // recurses each time; at 0 the innermost call throws, 60 calls deep.
            if (depth-- > 0) {
                execute();
            }
            throw new Failure(message);
        }

        static class Failure extends RuntimeException implements ClientAccessibleErrorProvider<String> {
            private static final long serialVersionUID = 1L;

            Failure(String message) {
                super(message);
            }

            public String getClientAccessibleError() {
                // For the default message this gives "client:boom".
                return "client:" + getMessage();
            }
        }
    }

    /** Throws RetryableException(delay, max) while CALLS is below failures. */
    public static class Retry implements Task {
        /**
         * Static, so the count is shared by every Retry instance and lasts across tests.
         */
        static final AtomicInteger CALLS = new AtomicInteger();
        private int failures;
        /**
         * Integer, so null means no delay was given and the no-argument RetryableException is
         * thrown.
         */
        private Integer delay;
        private Integer max;

        public void setFailures(int failures) {
            this.failures = failures;
        }

        public void setDelay(Integer delay) {
            this.delay = delay;
        }

        public void setMax(Integer max) {
            this.max = max;
        }

        public void execute() {
            // getAndIncrement compares the count before this call: with failures 1, the first call
            // sees 0 and throws, the second sees 1 and returns.
            if (CALLS.getAndIncrement() < failures) {
                throw delay == null ? new RetryableException() : new RetryableException(delay, max);
            }
        }
    }
}
