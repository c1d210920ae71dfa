/*
 * Drives the workflow Engine end to end on a fresh MemoryPersistenceManager per test, with
 * operations written as XML and run on the engine's thread pool. FlowTestTasks supplies the
 * namespace, the task class prefix, the configuration builder and await. Its Hello task records
 * "prefix name" in the static RUN list, and Block pauses an operation until the test releases
 * PROCEED. Each test starts one engine through start, and stop shuts it down afterwards. reset
 * clears the static task state first, because it outlives each test instance. Assertions compare
 * result states, outputs, message keys and the order of the entries in RUN.
 */
package com.soltevo.common.flow;

import static com.soltevo.common.flow.FlowTestTasks.NS;
import static com.soltevo.common.flow.FlowTestTasks.RUN;
import static com.soltevo.common.flow.FlowTestTasks.T;
import static com.soltevo.common.flow.FlowTestTasks.await;
import static com.soltevo.common.flow.FlowTestTasks.config;
import static com.soltevo.common.flow.FlowTestTasks.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltevo.common.flow.FlowTestTasks.Block;
import com.soltevo.common.flow.FlowTestTasks.Retry;
import com.soltevo.common.flow.api.OperationState;
import com.soltevo.common.logging.LogListener;
import com.soltevo.common.logging.LogMessage;
import com.soltevo.common.logging.NALogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The workflow engine on memory persistence: define, start, poll, fail, abort, cancel, release,
 * retry, diagnose; guards, failure strategies, locks and the flow tasks.
 */
public class FlowEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Engine engine;

    /**
     * drainPermits leaves both semaphores at zero, so permits left over from an earlier test can
     * neither end a Block early nor fake its start.
     */
    @Before
    public void reset() {
        RUN.clear();
        Retry.CALLS.set(0);
        Block.STARTED.drainPermits();
        Block.PROCEED.drainPermits();
    }

    @After
    public void stop() {
        // Spare permits let any Block still waiting from a failed test finish, so none is left
        // hanging when the engine stops.
        Block.PROCEED.release(10);
        if (engine != null) {
            engine.stop();
        }
    }

    /**
     * settings are key and value pairs; an odd count would throw on the last key. The engine is
     * kept in the field so stop can shut it down.
     */
    private Engine start(EngineConfiguration configuration, String... settings) {
        Properties properties = new Properties();
        for (int i = 0; i < settings.length; i += 2) {
            properties.setProperty(settings[i], settings[i + 1]);
        }
        MemoryPersistenceManager manager = new MemoryPersistenceManager();
        manager.init();
        engine = FlowTestTasks.start(configuration, manager, properties);
        return engine;
    }

    /**
     * The extra attributes go into the Task element itself, so guards or a failure strategy can be
     * added; hello("a", "1", "") adds "a 1" to RUN when it runs.
     */
    private static String hello(String prefix, String name, String attributes) {
        return "<Task classname='" + T + "Hello' " + attributes + "><Input name='prefix'>" + prefix
                + "</Input><Input name='name'>" + name + "</Input></Task>";
    }

    /**
     * Returns the engine's operation id; a clientRequestId passed in parameters is a second way to
     * look it up.
     */
    private String run(String operation, Map<String, Object> parameters) {
        return engine.operationStart(operation, parameters).getId();
    }

    /**
     * Values may be null.
     */
    private static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void operationRunsToCompleteWithOutputsAndMessages() throws Exception {
        // Inputs who and people, outputs greeting and allGreetings. The Block after the first
        // Hello holds the operation while the test checks the RUNNING state and a repeated request
        // id.
        String xml = "<Operation " + NS + " threadpool='p'>"
                + "<Register name='who' type='String'><Input/></Register>"
                + "<Register name='names' type='java.util.List&lt;String&gt;'><Input name='people'/></Register>"
                + "<Register name='greeting' type='String'><Output/></Register>"
                + "<Register name='all' type='java.util.List&lt;String&gt;'><Output name='allGreetings'/></Register>"
                + "<Register name='n' type='String'/>"
                + "<Tasks><Task classname='" + T + "Hello'><Input name='name' register='who'/>"
                + "<Input name='prefix'>Hello</Input><Output name='greeting'/></Task>"
                + "<Task classname='" + T + "Block'/><Checkpoint name='greeted'/>"
                + "<For values='names' var='n'><Task classname='" + T + "Hello'><Input name='name' register='n'/>"
                + "<Input name='prefix'>Hi</Input><Output name='greeting' register='all' append='true'/></Task></For>"
                + "<Task classname='com.soltevo.common.flow.tasks.Log'><Input name='logLevel'>INFO</Input>"
                + "<Input name='messageKeyClass'>com.soltevo.common.flow.MsgKey</Input>"
                + "<Input name='messageKey'>FLOW_OPERATION_NEW</Input><Input name='messageArgs'>greeted</Input></Task>"
                + "</Tasks></Operation>";
        start(config("hello", xml));
        assertEquals("hello", engine.getRegisteredOperations().get(0).getName());

        // clientRequestId is passed with the other parameters, and "req-1" then finds the
        // operation in operationResult just as its id does.
        String id = run("hello", params("who", "World", "people", Arrays.asList("a", "b"), "clientRequestId", "req-1"));
        // Block releases STARTED when it begins, so after this the operation is known to be
        // waiting there.
        assertTrue(Block.STARTED.tryAcquire(10, TimeUnit.SECONDS));
        assertEquals(OperationState.RUNNING, engine.operationResult(id).getState());
        assertEquals(id, engine.operationResult("req-1").getId());
        assertEquals(OperationState.RUNNING, engine.operationResult("req-1").getState());
        try {
            // A client request id still in use is refused with FlowException, whatever the other
            // parameters.
            run("hello", params("who", "x", "people", null, "clientRequestId", "req-1"));
            fail("a client request id is used twice");
        } catch (FlowException e) {
            // expected
        }
        // One permit lets Block finish, and the rest of the operation runs.
        Block.PROCEED.release();

        Result result = await(engine, "req-1");
        assertEquals(OperationState.COMPLETE, result.getState());
        assertEquals("Hello World", result.getOutput().get("greeting"));
        // The For loop over people ["a", "b"] appends "Hi a" and then "Hi b" to the all register,
        // which is returned as allGreetings.
        assertEquals(Arrays.asList("Hi a", "Hi b"), result.getOutput().get("allGreetings"));
        // The Log task formats FLOW_OPERATION_NEW with "greeted" as its argument, and it is the
        // only message of a run that completes.
        assertEquals(Collections.singletonList("New operation greeted."), messages(result));
        // An unknown id gives INVALID_ID and echoes the id asked for as the client request id.
        assertEquals(OperationState.INVALID_ID, engine.operationResult("nope").getState());
        assertEquals("nope", engine.operationResult("nope").getClientRequestId());
    }

    @Test
    public void appendedOutputThatIsNullIsSkipped() throws Exception {
        // The second Hello gets no name input, so its name output is null; an appended null is
        // skipped, leaving ["a"].
        start(config("op", "<Operation " + NS + " threadpool='p'>"
                + "<Register name='all' type='java.util.List&lt;String&gt;'><Output name='names'/></Register><Tasks>"
                + "<Task classname='" + T + "Hello'><Input name='name'>a</Input><Output name='name' register='all' append='true'/></Task>"
                + "<Task classname='" + T + "Hello'><Output name='name' register='all' append='true'/></Task>"
                + "</Tasks></Operation>"));
        Result result = await(engine, run("op", params()));
        assertEquals(OperationState.COMPLETE, result.getState());
        assertEquals(Collections.singletonList("a"), result.getOutput().get("names"));
    }

    private static List<String> messages(Result result) {
        List<String> texts = new ArrayList<String>();
        for (LogMessage message : result.getMessages()) {
            texts.add(message.getMessage());
        }
        return texts;
    }

    @Test
    public void failingTaskAbortsFromItsAbortPoint() throws Exception {
        // Fail throws with "boom" after checkpoint c1, whose abortPoint is "undo". The abort tasks
        // therefore start at the Checkpoint named undo, skipping "skipped 1", and "never 1" after
        // Fail never runs.
        String xml = "<Operation " + NS + " threadpool='p'>"
                + "<Register name='breakAbort' type='Boolean'><Input/></Register><Tasks>"
                + hello("step", "1", "") + "<Checkpoint/><Checkpoint name='c1' abortPoint='undo'/>"
                + "<Task classname='" + T + "Fail'/>" + hello("never", "1", "")
                + "</Tasks><AbortTasks>" + hello("skipped", "1", "") + "<Checkpoint name='undo'/>"
                + hello("undo", "1", "") + "<Task classname='" + T + "Fail' if='breakAbort'><Input name='message'>undo failed</Input></Task>"
                + "</AbortTasks></Operation>";
        start(config("fail", xml));

        Result result = await(engine, run("fail", params("breakAbort", false)));
        assertEquals(OperationState.FAILED, result.getState());
        // Only "step 1" and the undo Hello ran, in that order.
        assertEquals(Arrays.asList("step 1", "undo 1"), RUN);
        assertEquals(Arrays.asList("FLOW_OPERATION_TASK_FAILURE", "FLOW_OPERATION_ABORTING",
                "FLOW_OPERATION_ABORT_SUCCESSFUL", "FLOW_OPERATION_FAILED"), keys(result));
        assertTrue(result.getMessages().get(0).getMessage().contains("boom"));
        // The client-facing error carries the failure message, and a failed operation has no
        // output.
        assertEquals("client:boom", result.getClientAccessibleError());
        assertNull(result.getOutput());

        // With breakAbort true, the Fail in the abort tasks runs too, so the abort itself fails
        // and the state is INCOMPLETE.
        result = await(engine, run("fail", params("breakAbort", true)));
        assertEquals(OperationState.INCOMPLETE, result.getState());
        assertTrue(keys(result).contains("FLOW_OPERATION_INCOMPLETE"));
    }

    @Test
    public void guardsAndFailureStrategies() throws Exception {
        // One operation per strategy, named after it, each with two guarded Hellos, a Fail using
        // that strategy, then "a", checkpoint c and "b".
        String[] strategies = {"IMMEDIATE", "CHECKPOINT", "END", "IGNORE"};
        List<String> definitions = new ArrayList<String>();
        for (String strategy : strategies) {
            definitions.add(strategy);
            definitions.add("<Operation " + NS + " threadpool='p'><Register name='yes' type='Boolean'><Input/></Register>"
                    + "<Tasks>" + hello("if", "1", "if='yes'") + hello("unless", "1", "unless='yes'")
                    + "<Task classname='" + T + "Fail' failureStrategy='" + strategy + "'/>" + hello("a", "1", "")
                    + "<Checkpoint name='c'/>" + hello("b", "1", "") + "</Tasks></Operation>");
        }
        start(config(definitions.toArray(new String[0])));
        // With yes=true, "if 1" runs and "unless 1" does not. IMMEDIATE stops at the failure,
        // CHECKPOINT goes on to checkpoint c ("a 1"), and END runs to the end; all three fail.
        // IGNORE (i == 3) also runs to the end but completes.
        String[][] expected = {{"if 1"}, {"if 1", "a 1"}, {"if 1", "a 1", "b 1"}, {"if 1", "a 1", "b 1"}};
        for (int i = 0; i < strategies.length; i++) {
            RUN.clear();
            Result result = await(engine, run(strategies[i], params("yes", true)));
            assertEquals(strategies[i], i == 3 ? OperationState.COMPLETE : OperationState.FAILED, result.getState());
            assertEquals(strategies[i], Arrays.asList(expected[i]), RUN);
        }
        RUN.clear();
        // yes=false flips both guards, so "unless 1" runs instead of "if 1".
        assertEquals(OperationState.COMPLETE, await(engine, run("IGNORE", params("yes", false))).getState());
        assertEquals(Arrays.asList("unless 1", "a 1", "b 1"), RUN);
    }

    @Test
    public void cancelStopsAtTheNextStepAndReleaseForgetsTheOperation() throws Exception {
        start(config("op", "<Operation " + NS + " threadpool='p'><Tasks><Task classname='" + T + "Block'/>"
                + hello("after", "1", "") + "</Tasks></Operation>"));
        String id = run("op", params("clientRequestId", "c-1"));
        assertTrue(Block.STARTED.tryAcquire(10, TimeUnit.SECONDS));
        // Releasing a running operation does not forget it: it still reports RUNNING.
        engine.operationRelease(id);
        assertEquals(OperationState.RUNNING, engine.operationResult(id).getState());
        // Cancel takes the client request id as well as the engine id.
        engine.operationCancel("c-1");
        Block.PROCEED.release();

        Result result = await(engine, id);
        assertEquals(OperationState.FAILED, result.getState());
        assertEquals(Arrays.asList("FLOW_OPERATION_FAILED"), keys(result));
        assertTrue(messages(result).toString().contains("The operation was canceled."));
        // Cancel takes effect once Block returns, before "after 1", so nothing reaches RUN; the
        // only key is FLOW_OPERATION_FAILED.
        assertTrue(RUN.isEmpty());

        // Once the operation has ended, release forgets it under both its id and its client
        // request id.
        engine.operationRelease(id);
        assertEquals(OperationState.INVALID_ID, engine.operationResult(id).getState());
        assertEquals(OperationState.INVALID_ID, engine.operationResult("c-1").getState());
    }

    @Test
    public void retryableExceptionPausesAndResumesAfterTheLastCheckpoint() throws Exception {
        // Template for a Retry task: first the number of failures, then any further inputs.
        String retry = "<Task classname='" + T + "Retry'><Input name='failures'>%s</Input>%s</Task>";
        // "retry" fails once with a 1 s delay and resumes after checkpoint c, so "before 1" is not
        // repeated, Retry runs twice and at least 1000 ms pass. "max" would fail 5 times but
        // allows 1 retry. "backoff" gives no delay.
        start(config("retry", "<Operation " + NS + " threadpool='p'><Tasks>" + hello("before", "1", "")
                + "<Checkpoint/><Checkpoint name='c'/>" + String.format(retry, "1", "<Input name='delay'>1</Input>")
                + hello("after", "1", "") + "</Tasks></Operation>",
                "max", "<Operation " + NS + " threadpool='p'><Tasks>"
                + String.format(retry, "5", "<Input name='delay'>0</Input><Input name='max'>1</Input>") + "</Tasks></Operation>",
                "backoff", "<Operation " + NS + " threadpool='p'><Tasks>" + String.format(retry, "1", "")
                + "</Tasks></Operation>"));

        long start = System.currentTimeMillis();
        Result result = await(engine, run("retry", params()));
        assertEquals(OperationState.COMPLETE, result.getState());
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertEquals(Arrays.asList("before 1", "after 1"), RUN);
        assertEquals(2, Retry.CALLS.get());

        Retry.CALLS.set(0);
        result = await(engine, run("max", params()));
        assertEquals(OperationState.FAILED, result.getState());
        assertTrue(keys(result).contains("FLOW_OPERATION_FAILURE_MAX_RETRIES"));
        // One retry allowed: the second call fails again, and the operation ends FAILED with
        // FLOW_OPERATION_FAILURE_MAX_RETRIES.
        assertEquals(2, Retry.CALLS.get());

        // without a delay of its own, the n-th retry waits min(n, 10) minutes
        Retry.CALLS.set(0);
        String id = run("backoff", params());
        // Waits until Retry has run once, then gives the engine 200 ms to pause the operation.
        long deadline = System.currentTimeMillis() + 10000;
        while (Retry.CALLS.get() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        OperationContext context = engine.getPersistenceManager().getContext(id);
        assertEquals(OperationState.PAUSED, context.getState());
        // The first retry with no delay waits min(1, 10) = 1 minute, so holdUntil is about now
        // plus 60000 ms, give or take 5 s. The persisted state is PAUSED, yet operationResult
        // reports RUNNING.
        assertEquals(60000, context.getHoldUntilTime().getTime() - System.currentTimeMillis(), 5000);
        assertEquals(OperationState.RUNNING, engine.operationResult(id).getState());
        // Retry 25 is capped at 10 minutes (600000 ms), and retry 3 waits 3 minutes (180000 ms).
        assertEquals(600000, Operation.getRetryTime(25).getTime() - System.currentTimeMillis(), 5000);
        assertEquals(180000, Operation.getRetryTime(3).getTime() - System.currentTimeMillis(), 5000);
    }

    @Test
    public void locksAreExclusiveUntilTheOperationEnds() throws Exception {
        // AcquireLock takes every key in the Set register, and Block then holds the operation with
        // its locks taken.
        start(config("lock", "<Operation " + NS + " threadpool='p'>"
                + "<Register name='keys' type='java.util.Set&lt;String&gt;'><Input/></Register><Tasks>"
                + "<Task classname='com.soltevo.common.flow.tasks.AcquireLock'><Input name='key' register='keys'/></Task>"
                + "<Task classname='" + T + "Block'/></Tasks></Operation>"));
        String first = run("lock", params("keys", new HashSet<String>(Arrays.asList("vol1", "vol2"))));
        assertTrue(Block.STARTED.tryAcquire(10, TimeUnit.SECONDS));
        // vol2 is held by the first operation, so the second fails at once with
        // FLOW_PERSISTENCE_LOCK_IN_USE.
        Result second = await(engine, run("lock", params("keys", Collections.singleton("vol2"))));
        assertEquals(OperationState.FAILED, second.getState());
        assertTrue(keys(second).contains("FLOW_PERSISTENCE_LOCK_IN_USE"));

        // Two permits: one for the first operation's Block and one for the Block of the third
        // operation below.
        Block.PROCEED.release(2);
        assertEquals(OperationState.COMPLETE, await(engine, first).getState());
        // The first operation's locks are freed when it ends, so vol2 can be taken again.
        assertEquals(OperationState.COMPLETE, await(engine, run("lock", params("keys", Collections.singleton("vol2")))).getState());
    }

    @Test
    public void deleteTreeRemovesADirectory() throws Exception {
        // A tree with a subdirectory and a file, so the task must remove contents, not just an
        // empty directory.
        File dir = folder.newFolder("tree");
        assertTrue(new File(dir, "sub").mkdir());
        assertTrue(new File(dir, "sub/file").createNewFile());
        start(config("delete", "<Operation " + NS + " threadpool='p'><Register name='dir' type='String'><Input/></Register>"
                + "<Tasks><Task classname='com.soltevo.common.flow.tasks.DeleteTree'><Input name='path' register='dir'/></Task>"
                + "</Tasks></Operation>"));
        Result result = await(engine, run("delete", params("dir", dir.getPath())));
        assertEquals(OperationState.COMPLETE, result.getState());
        assertFalse(dir.exists());
        // The task logs exactly one message, under the key FLOW_TASK_DELETE_TREE.
        assertEquals(Arrays.asList("FLOW_TASK_DELETE_TREE"), keys(result));
    }

    @Test
    public void workflowBreakingTheSchemaIsRefused() {
        final List<String> errors = new ArrayList<String>();
        // Collects only the text of parse exception messages; the exception message itself is a
        // fixed general sentence.
        NALogger.addListener(new LogListener() {
            public void append(LogMessage message) {
                if ("FLOW_CONFIGURATION_PARSE_EXCEPTION".equals(message.getMsgKeyValue())) {
                    errors.add(message.getMessage());
                }
            }
        });
        try {
            config("bad", "<Operation " + NS + " threadpool='p'><Tasks>\n<Task classname='x' failureStrategy='SOMETIMES'/>"
                    + "</Tasks></Operation>");
            fail("the workflow breaks the schema");
        } catch (FlowException e) {
            assertEquals("The workflow configuration is not valid.", e.getMessage());
        }
        assertFalse(errors.isEmpty());
        // The logged text gives the line number followed by the schema validator's message, which
        // names the value it refused.
        assertTrue(errors.get(0), errors.get(0).startsWith("Workflow parse error at line 2: cvc-"));
        assertTrue(errors.get(0), errors.toString().contains("SOMETIMES"));
    }
}
