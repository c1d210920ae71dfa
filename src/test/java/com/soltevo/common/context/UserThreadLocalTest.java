/*
 * Checks that MessageBundle.localizeMessage picks its resource bundle from the locale in the
 * calling thread's UserContext, which is held in UserThreadLocal. The test thread gets a French
 * context and checks a French text, then a key the French file lacks, which falls back to the root
 * bundle. A second thread sets the root locale and is expected to get the root text while the
 * French context stays set here. The context is removed in finally, and the last assertion shows
 * it is gone afterwards.
 */
package com.soltevo.common.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.MessageBundle;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

/**
 * The message locale of each thread (test resource common_fr.properties).
 */
public class UserThreadLocalTest {

    @Test
    public void aThreadsLocalePicksItsBundle() throws Exception {
        // The expected root text is read straight from the root bundle and formatted with the same
        // argument, so the test does not repeat its wording.
        final String english = String.format(ResourceBundle.getBundle("common", Locale.ROOT)
            .getString(MsgKey.UTIL_NULL_ADAPTEE.getPropertyName()), "X");
        UserThreadLocal.setUserContext(new UserContext("junit", "127.0.0.1", Locale.FRENCH));
        try {
            assertEquals("L'objet adapt\u00e9 de X est nul.", MessageBundle.localizeMessage(MsgKey.UTIL_NULL_ADAPTEE, "X"));
            // A key the French file lacks comes from common.properties.
            assertEquals(ResourceBundle.getBundle("common", Locale.ROOT).getString(
                MsgKey.SUBSTITUTION_PATTERN_VARIABLE_START_TOKEN.getPropertyName()),
                MessageBundle.localizeMessage(MsgKey.SUBSTITUTION_PATTERN_VARIABLE_START_TOKEN));

            // At the same time, a thread with another locale gets the texts of its own.
            final String[] other = new String[1];
            // The thread sets a context of its own, so it does not read the French context set on
            // the test thread.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    UserThreadLocal.setUserContext(new UserContext("junit", "127.0.0.1", Locale.ROOT));
                    other[0] = MessageBundle.localizeMessage(MsgKey.UTIL_NULL_ADAPTEE, "X");
                }
            };
            thread.start();
            // join waits for the thread to end and makes its write to other[0] visible here;
            // without it the assertion could read null.
            thread.join();
            assertEquals(english, other[0]);
        } finally {
            // Removing in finally keeps a failed assertion from leaving the French context on this
            // thread for the next test.
            UserThreadLocal.remove();
        }
        assertNull(UserThreadLocal.getUserContext());
    }
}
