/*
 * Publishes an OperationService for a workflow engine on a local port, starts a greeting operation
 * whose task waits on a latch, and registers a callback with an OperationCallbackManager that
 * polls the service. The test holds the task until the callback has seen at least three states,
 * then releases it. It then checks that each log message arrived exactly once, that COMPLETE came
 * once and last, and that auto release removed the operation on the server.
 */
package com.soltevo.common.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.soltevo.common.flow.Engine;
import com.soltevo.common.flow.api.OperationState;
import com.soltevo.common.flow.soap.GreetTask;
import com.soltevo.common.flow.soap.Greeter;
import com.soltevo.common.flow.soap.OperationServiceImpl;
import com.soltevo.common.flow.soap.SoapHost;
import com.soltevo.common.flow.soap.WorkflowBindingTest;
import com.soltevo.common.flow.api.OperationService;
import com.soltevo.common.logging.LogMessage;
import com.soltevo.common.util.ConfigBundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * OperationCallbackManager polling a published OperationService.
 */
public class OperationCallbackTest {

    private static final int PORT = 18630;

    private OperationCallbackManager manager;

    /**
     * Resets the static gate and clears the manager, if one was made, so a held task or a manager
     * does not carry over into the next test.
     */
    @After
    public void clear() {
        GreetTask.gate = null;
        if (manager != null) {
            manager.clear();
        }
    }

    /** Records what the poller delivers. */
    static class Recorder implements OperationCallback {
        final List<String> messages = new ArrayList<String>();
        final List<String> progress = new ArrayList<String>();
        final List<OperationState> states = new ArrayList<OperationState>();
        final List<String> unprocessed = new ArrayList<String>();
        /**
         * Released by the first state other than RUNNING or by an unprocessed id.
         */
        final CountDownLatch ended = new CountDownLatch(1);

        @Override
        public synchronized void message(String id, List<LogMessage> list) {
            for (LogMessage m : list) {
                messages.add(m.getLevel() + " " + m.getMessage());
            }
        }

        @Override
        public synchronized void progress(String id, List<LogMessage> list) {
            for (LogMessage m : list) {
                progress.add(m.getLevel() + " " + m.getMessage());
            }
        }

        @Override
        public synchronized void status(String id, OperationState state) {
            states.add(state);
            if (state != OperationState.RUNNING) {
                ended.countDown();
            }
        }

        @Override
        public synchronized void unprocessedId(String id) {
            unprocessed.add(id);
            ended.countDown();
        }

        /**
         * Counts polls, since a polled result delivers its state even without messages, as
         * CallbackPollThreadRulesTest checks.
         */
        synchronized int polls() {
            return states.size();
        }
    }

    /**
     * Poll interval 1 and the given retry limit, read by the manager and the poll thread from a
     * ConfigBundle.
     */
    static ConfigBundle config(int maxRetry) {
        Properties p = new Properties();
        p.setProperty("callback.poll.interval", "1");
        p.setProperty("callback.poll.maxRetry", String.valueOf(maxRetry));
        return new ConfigBundle(p);
    }

    @Test
    public void pollerDeliversEachMessageOnceAndReleases() throws Exception {
        Engine engine = SoapHost.engine();
        Greeter greeter = (Greeter) WorkflowBindingTest.bind(engine, null);
        try (SoapHost host = new SoapHost(PORT)) {
            host.publish(OperationService.class, new OperationServiceImpl(engine), "OperationService");
            // Keeps the greet task waiting so the operation stays RUNNING over several polls.
            GreetTask.gate = new CountDownLatch(1);
            String id = greeter.greet("Dee").getId();
            assertNotNull(id);

            manager = new OperationCallbackManager(config(10));
            manager.setAutoRelease(true);
            Recorder callback = new Recorder();
            assertTrue(manager.register(id, callback,
                    new ServerEndPoint("http", "127.0.0.1", PORT, "services/OperationService")));
            // Waits up to ten seconds in steps of 100 ms.
            for (int i = 0; i < 100 && callback.polls() < 3; i++) {
                Thread.sleep(100);
            }
            assertTrue("polled 3 times", callback.polls() >= 3);
            GreetTask.gate.countDown();
            assertTrue(callback.ended.await(10, TimeUnit.SECONDS));
            // Gives further polls time to show any repeated message or a second COMPLETE before
            // the lists are checked.
            Thread.sleep(1500);

            synchronized (callback) {
                assertEquals(Arrays.asList("INFO Greeting you started", "WARN Greeting done"), callback.messages);
                assertEquals(Arrays.asList("PROGRESS Greeting half done"), callback.progress);
                assertEquals(OperationState.COMPLETE, callback.states.get(callback.states.size() - 1));
                // The first index of COMPLETE is the last index, so it came only once.
                assertEquals(callback.states.size() - 1, callback.states.indexOf(OperationState.COMPLETE));
                assertTrue(callback.unprocessed.isEmpty());
            }
            // released on the server once it ended
            assertEquals(OperationState.INVALID_ID, engine.operationResult(id).getState());
        } finally {
            // Stopped in finally so a failed assertion does not leave the engine running.
            engine.stop();
        }
    }
}
