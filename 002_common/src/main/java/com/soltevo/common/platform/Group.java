package com.soltevo.common.platform;

/**
 * A group of the operating system, from {@link OperatingSystem#getGroupFromGroupname(String)}.
 */
public interface Group {

    String getName();
}
