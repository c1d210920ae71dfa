package com.soltevo.common.platform;

/**
 * A user account of the operating system, from {@link OperatingSystem#getUserFromUsername(String)}.
 */
public interface User {

    String getName();
}
