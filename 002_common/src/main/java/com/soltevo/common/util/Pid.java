package com.soltevo.common.util;

/**
 * The process id of this JVM.
 */
public class Pid {

	private final int value;

	public Pid() {
		value = (int) ProcessHandle.current().pid();
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
