/*
 * Holds the release version and build identifiers as static fields, and prints them when run from
 * the command line.
 */
package com.soltevo.common;

public class Version {

	private Version() {
		// not called
	}

	public static int MAJOR = 1;
	public static int MINOR = 0;
	public static int REVISION = 0;
	public static String VERSION = "1.0.0";
	public static String BUILD_DATE = "071101_0910";
	public static String CHANGEID = "728296";

	public static void main(String[] args) {
		System.out.println("Version: " + VERSION);
		for (String arg : args) {
			// Any argument starting with "-v" in any case, such as "-V" or "-verbose", also prints
			// the build date and change id, once for each matching argument.
			if (arg.toLowerCase().startsWith("-v")) {
				System.out.println("Build Date: " + BUILD_DATE);
				System.out.println("Change id: " + CHANGEID);
			}
		}
	}
}
