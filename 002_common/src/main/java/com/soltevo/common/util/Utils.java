package com.soltevo.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Miscellaneous helpers.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * @return true for null or ""
     */
    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    /**
     * Sleeps; an interrupt ends the sleep early and is kept on the thread.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * @return the throwable with its causes and stack trace, as text
     */
    public static String prettyString(Throwable t) {
        if (t == null) {
            return "null";
        }
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
