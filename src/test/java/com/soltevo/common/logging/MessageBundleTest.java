/*
 * Checks that every MsgKey constant has a text in the "common" resource bundle, that an NALogger
 * error call returns the localized text and passes one ERROR message to its listeners, and that a
 * stored LogMessage still renders when its key is unknown or its parameter lies beyond the range
 * of long.
 */
package com.soltevo.common.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltevo.common.MsgKey;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.Test;

/**
 * Keyed message lookup and formatting.
 */
public class MessageBundleTest {

    @Test
    public void everyKeyHasAText() {
        ResourceBundle bundle = ResourceBundle.getBundle("common");
        for (MsgKey key : MsgKey.values()) {
            // The key's name is the assertion message, so a failure names the key without a text.
            assertTrue(key.name(), bundle.containsKey(key.getPropertyName()));
        }
    }

    @Test
    public void loggerReturnsTheTextAndTellsItsListeners() {
        final List<LogMessage> heard = new ArrayList<LogMessage>();
        // The listener collects only messages logged after it is added, so exactly one message is
        // expected from the error call below.
        NALogger.addListener(new LogListener() {
            public void append(LogMessage message) {
                heard.add(message);
            }
        });
        String logged = NALogger.getLogger(getClass()).error(MsgKey.CLI_MAIN_FAILED_WITH_EXCEPTION, "boom");
        assertEquals(MessageBundle.localizeMessage(MsgKey.CLI_MAIN_FAILED_WITH_EXCEPTION, "boom"), logged);
        assertEquals(1, heard.size());
        assertEquals(LogLevel.ERROR, heard.get(0).getLevel());
        assertEquals(logged, heard.get(0).localizedMessage());
    }

    @Test
    public void storedMessageWithAnUnknownKeyOrAHugeNumberIsStillRendered() {
        LogMessage unknownKey = new LogMessage();
        unknownKey.setMsgKeyClass(MsgKey.class.getName());
        unknownKey.setMsgKeyValue("NO_SUCH_KEY");
        unknownKey.setMessage("stored text");
        // When the key is not a MsgKey constant, the stored message text is returned.
        assertEquals("stored text", unknownKey.localizedMessage());

        LogMessage hugeNumber = new LogMessage();
        hugeNumber.setMsgKeyClass(MsgKey.class.getName());
        hugeNumber.setMsgKeyValue(MsgKey.CLI_MAIN_FAILED_WITH_EXCEPTION.name());
        hugeNumber.setParameters(new String[] {"99999999999999999999"});
        // The huge parameter gives the same text as formatting it directly with localizeMessage.
        assertEquals(MessageBundle.localizeMessage(MsgKey.CLI_MAIN_FAILED_WITH_EXCEPTION, "99999999999999999999"),
                hugeNumber.localizedMessage());
    }
}
