package com.soltevo.common.util;

import java.io.Serializable;
import java.util.List;

/**
 * The changes that a {@link ChangeTracker} returns, oldest first, with the tag to pass as <tt>since</tt> to get the
 * changes made after these.
 */
public class ChangeSet<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long tag;

	private final List<T> changes;

	public ChangeSet(long tag, List<T> changes) {
		this.tag = tag;
		this.changes = changes;
	}

	/**
	 * @return the number of the newest change the tracker held, 0 when it held none
	 */
	public long getTag() {
		return this.tag;
	}

	/**
	 * @return the changes, oldest first
	 */
	public List<T> getChanges() {
		return this.changes;
	}
}
