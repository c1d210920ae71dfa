package com.soltevo.common.util;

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
	 * @return the throwable's class and message followed by each cause's, without stack frames
	 */
	public static String prettyString(Throwable t) {
		if (t == null) {
			return "null";
		}
		StringBuilder text = new StringBuilder(t.toString());
		for (Throwable cause = t.getCause(); cause != null; cause = cause.getCause()) {
			text.append("; caused by: ").append(cause);
		}
		return text.toString();
	}
}
