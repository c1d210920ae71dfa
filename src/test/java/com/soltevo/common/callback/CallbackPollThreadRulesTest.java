/*
 * Checks CallbackPollThread rules in two ways: by feeding results straight into processResults,
 * and by running a subclass whose service answers from a script. The first test expects a result
 * to reach the callback registered under its operation id or its client request id, with its
 * messages split into progress and other messages. It also expects the newest update tag to be
 * kept and each ended operation's callback to be dropped. The second test checks how many failed
 * polls the retry limit allows and which ids are then reported as unprocessed.
 */
package com.soltevo.common.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soltevo.common.flow.api.OperationResult;
import com.soltevo.common.flow.api.OperationService;
import com.soltevo.common.flow.api.OperationState;
import com.soltevo.common.flow.api.OperationUpdateTag;
import com.soltevo.common.logging.LogLevel;
import com.soltevo.common.logging.LogMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The poll thread's rules: messages split by level, update tags, retry limit.
 */
public class CallbackPollThreadRulesTest {

    /**
     * Stamped with the current time; only level and text are compared by the assertions.
     */
    private static LogMessage message(LogLevel level, String text) {
        LogMessage m = new LogMessage();
        m.setLevel(level);
        m.setTimestamp(new Date());
        m.setMessage(text);
        return m;
    }

    /**
     * The tag becomes the result's last update; the messages are copied into an ArrayList, which,
     * unlike the list from Arrays.asList, can grow or shrink.
     */
    private static OperationResult result(String id, OperationState state, long tag, LogMessage... messages) {
        OperationResult r = new OperationResult();
        r.setId(id);
        r.setState(state);
        r.setLastUpdate(new OperationUpdateTag(tag));
        r.setMessages(new ArrayList<LogMessage>(Arrays.asList(messages)));
        return r;
    }

    @Test
    public void messagesSplitByLevelAndTheNewestTagIsKept() {
        CallbackPollThread thread = new CallbackPollThread();
        OperationCallbackTest.Recorder a = new OperationCallbackTest.Recorder();
        OperationCallbackTest.Recorder b = new OperationCallbackTest.Recorder();
        thread.addCallbackId("a", a);
        // b is registered under its client request id, not its operation id "b", so its result can
        // only be matched through setClientRequestId.
        thread.addCallbackId("request-b", b);

        OperationResult forB = result("b", OperationState.RUNNING, 5);
        forB.setClientRequestId("request-b");
        thread.processResults(new OperationResult[] {
            result("a", OperationState.RUNNING, 9, message(LogLevel.INFO, "one"), message(LogLevel.PROGRESS, "10%"),
                    message(LogLevel.WARN, "two"), message(LogLevel.PROGRESS, "20%")),
            forB,
            result("unknown", OperationState.RUNNING, 7, message(LogLevel.ERROR, "lost"))});
        // Of a's four messages, the PROGRESS ones go to progress and INFO and WARN go to message,
        // each list keeping arrival order.
        assertEquals(Arrays.asList("INFO one", "WARN two"), a.messages);
        assertEquals(Arrays.asList("PROGRESS 10%", "PROGRESS 20%"), a.progress);
        assertEquals(Arrays.asList(OperationState.RUNNING), a.states);
        // b brought no messages, so its lists stay empty, but its state is still delivered.
        assertTrue(b.messages.isEmpty() && b.progress.isEmpty());
        assertEquals(Arrays.asList(OperationState.RUNNING), b.states);
        // The highest tag of the batch is kept: 9 beats 5 and 7, although the result for the
        // unknown id reached no callback.
        assertEquals(9, thread.getLastUpdate().getTag());

        thread.processResults(new OperationResult[] {result("a", OperationState.FAILED, 8), forB});
        // Tags 8 and 5 are older than the kept 9, so it does not move back.
        assertEquals(9, thread.getLastUpdate().getTag());
        assertEquals(Arrays.asList(OperationState.RUNNING, OperationState.FAILED), a.states);
        OperationResult endOfB = result("b", OperationState.COMPLETE, 12);
        endOfB.setClientRequestId("request-b");
        thread.processResults(new OperationResult[] {endOfB});
        assertEquals(12, thread.getLastUpdate().getTag());
        // a ended FAILED and b ended COMPLETE, so neither id is followed any more.
        assertTrue(thread.getCallbackIds().isEmpty());
    }

    /** Poll thread whose server answers from a script: a result, or a failure for null. */
    static class ScriptedPollThread extends CallbackPollThread {
        /**
         * Answers for successive polls, taken from the front; a null entry makes that poll throw.
         */
        final List<OperationResult[]> script = new ArrayList<OperationResult[]>();
        /**
         * The tag sent with each poll, in order.
         */
        final List<Long> sentTags = new ArrayList<Long>();

        @Override
        protected OperationService getService() {
            return new OperationService() {
                @Override
                public OperationResult[] operationResults(String[] ids, OperationUpdateTag lastUpdate) {
                    sentTags.add(lastUpdate.getTag());
                    OperationResult[] next = script.remove(0);
                    if (next == null) {
                        throw new IllegalStateException("server down");
                    }
                    return next;
                }

                @Override
                public OperationResult operationResult(String id) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void operationCancel(String id) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void operationRelease(String id) {
                    throw new UnsupportedOperationException();
                }
            };
        }
    }

    @Test
    public void retryLimitCountsEveryFailedPoll() throws Exception {
        ScriptedPollThread thread = new ScriptedPollThread();
        // Retry limit 2, so the second failed poll ends the thread.
        thread.setConfiguration(OperationCallbackTest.config(2));
        // The overridden getService ignores this endpoint.
        thread.setEndpoint(new ServerEndPoint("http", "127.0.0.1", 18649, "services/OperationService"));
        OperationCallbackTest.Recorder done = new OperationCallbackTest.Recorder();
        OperationCallbackTest.Recorder running = new OperationCallbackTest.Recorder();
        thread.addCallbackId("done", done);
        thread.addCallbackId("running", running);
        // Script: fail, answer, fail.
        thread.script.add(null);
        thread.script.add(new OperationResult[] {
            result("done", OperationState.COMPLETE, 40), result("running", OperationState.RUNNING, 30)});
        thread.script.add(null);
        thread.start();
        // Nothing else stops the thread, so it has to end by itself within ten seconds.
        thread.join(10000);
        assertFalse(thread.isAlive());

        // 0 is sent before any answer and again on the retry, then 40, the newest tag of the one
        // answer. The two failures are not consecutive yet reach the limit of 2, so every failed
        // poll counts, not only failures in a row.
        assertEquals(Arrays.asList(0L, 0L, 40L), thread.sentTags);
        // done ended COMPLETE and was dropped; only running is still followed when polling gives
        // up, so only it is reported as unprocessed.
        assertTrue(done.unprocessed.isEmpty());
        assertEquals(Arrays.asList("running"), running.unprocessed);
    }
}
