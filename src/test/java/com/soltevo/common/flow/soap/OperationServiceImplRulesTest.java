/*
 * Checks how OperationServiceImpl turns an engine Result into a plain OperationResult or into a
 * subclass such as GreetResult, using a stub ResultDelegate so that no engine has to run. A static
 * NALogger listener collects the text of every ERROR message into ERRORS, and the tests assert on
 * that list after each call. The result helper always adds two messages at 1000 and 3000 ms and
 * sets the last activity to 2000 ms, so the expected update tag and the message filtering follow
 * from those three times.
 */
package com.soltevo.common.flow.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltevo.common.flow.Engine;
import com.soltevo.common.flow.Result;
import com.soltevo.common.flow.api.OperationResult;
import com.soltevo.common.flow.api.OperationState;
import com.soltevo.common.flow.api.OperationUpdateTag;
import com.soltevo.common.logging.LogLevel;
import com.soltevo.common.logging.LogListener;
import com.soltevo.common.logging.LogMessage;
import com.soltevo.common.logging.NALogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * How OperationServiceImpl maps engine results onto result classes and tags their updates.
 */
public class OperationServiceImplRulesTest {

    /** Errors logged while a test runs (NALogger keeps its listeners for good). */
    private static final List<String> ERRORS = Collections.synchronizedList(new ArrayList<String>());

    static {
        // A static initializer registers a single listener for the whole JVM, so each error is
        // added to ERRORS once; tests clear the list themselves instead of registering again.
        NALogger.addListener(new LogListener() {
            @Override
            public void append(LogMessage message) {
                // Only ERROR messages are kept, so the INFO and WARN messages inside the fixture
                // results never show up in ERRORS.
                if (message.getLevel() == LogLevel.ERROR) {
                    ERRORS.add(message.getMessage());
                }
            }
        });
    }

    /**
     * The text is the level joined to the time, for example "WARN@3000", so messages differ by
     * content; the timestamp is what the update tag filters on.
     */
    private static LogMessage message(LogLevel level, long time) {
        LogMessage m = new LogMessage();
        m.setLevel(level);
        m.setTimestamp(new Date(time));
        m.setMessage(level + "@" + time);
        return m;
    }

    /**
     * Callers pass either no output or exactly a name and a value; output[0] becomes the output
     * key and output[1] its value.
     */
    private static Result result(OperationState state, String... output) {
        Result r = new Result();
        r.setId("0123456789abcdef0123456789abcdef");
        r.setType("greet");
        r.setState(state);
        // The last activity of 2000 lies between the message times 1000 and 3000, so a tag of 3000
        // can only come from the newest message.
        r.setLastActiveTime(new Date(2000));
        r.setMessages(Arrays.asList(message(LogLevel.INFO, 1000), message(LogLevel.WARN, 3000)));
        if (output.length > 0) {
            // With no output pair the Result's output is left unset.
            r.setOutput(Collections.<String, Object>singletonMap(output[0], output[1]));
        }
        return r;
    }

    /**
     * The delegate ignores the engine and the id and hands back the same Result for any id, so the
     * id "x" used by the tests is arbitrary; the Engine is built but never started.
     */
    private static OperationServiceImpl serving(final Result result) {
        OperationServiceImpl service = new OperationServiceImpl(new Engine());
        service.setResultDelegate(new ResultDelegate() {
            @Override
            public Result getResult(Engine engine, String id) {
                return result;
            }
        });
        return service;
    }

    @Test
    public void resultsMapOntoResultSubclasses() {
        // ERRORS is static and shared by both tests, so it is emptied before any assertion on it.
        ERRORS.clear();
        GreetResult done = serving(result(OperationState.COMPLETE, "greeting", "hi"))
                .operationResult("x", GreetResult.class);
        assertEquals("0123456789abcdef0123456789abcdef", done.getId());
        assertEquals("greet", done.getType());
        assertEquals(OperationState.COMPLETE, done.getState());
        assertEquals("hi", done.getGreeting());
        assertEquals(2, done.getMessages().size());
        // the newest of the last activity and the messages
        assertEquals(3000, done.getLastUpdate().getTag());
        // Without a result class, operationResult still maps the state onto a plain
        // OperationResult.
        assertEquals(OperationState.COMPLETE, serving(result(OperationState.COMPLETE)).operationResult("x").getState());
        assertEquals(Collections.emptyList(), ERRORS);

        // outputs are read only once the operation is complete
        assertNull(serving(result(OperationState.RUNNING, "greeting", "hi"))
                .operationResult("x", GreetResult.class).getGreeting());
        assertEquals(Collections.emptyList(), ERRORS);

        // a field that the complete operation does not output is an error, and stays null
        assertNull(serving(result(OperationState.COMPLETE, "other", "hi"))
                .operationResult("x", GreetResult.class).getGreeting());
        // Exactly one error is logged, and its text names the field that the operation did not
        // output.
        assertEquals(1, ERRORS.size());
        assertTrue(ERRORS.get(0), ERRORS.get(0).contains("greeting"));
    }

    @Test
    public void resultsKeepOnlyMessagesNewerThanTheTag() {
        // The tag filter keeps only messages strictly newer than the tag: null keeps both, 1000
        // drops the message at 1000 and keeps the one at 3000, and 3000 drops both.
        OperationServiceImpl service = serving(result(OperationState.RUNNING));
        String[] ids = {"x"};
        assertEquals(2, service.operationResults(ids, null)[0].getMessages().size());
        OperationResult newer = service.operationResults(ids, new OperationUpdateTag(1000))[0];
        assertEquals(1, newer.getMessages().size());
        assertEquals(3000, newer.getMessages().get(0).getTimestamp().getTime());
        assertEquals(0, service.operationResults(ids, new OperationUpdateTag(3000))[0].getMessages().size());
    }
}
