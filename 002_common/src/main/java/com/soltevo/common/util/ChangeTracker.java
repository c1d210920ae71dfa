package com.soltevo.common.util;

import com.soltevo.common.logging.NALogger;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Records numbered changes and returns the changes made since a given change number.
 */
public class ChangeTracker<T> {

	private static final NALogger logger = NALogger.getLogger(ChangeTracker.class);

	/** Default Scavenger timer. */
	private static final Timer SCAVENGER_TIMER = new Timer("ChangeTrackerScavenger", true);

	/** The current change number. */
	private long nextChangeNumber = 1L;

	/** Head of change list. */
	private Generation head;

	/** Scavenger Task. */
	private TimerTask scavengerTask;

	/**
	 * Construct a ChangeTracker.
	 */
	public ChangeTracker() {
		// 600000 ms is 10 minutes.
		this(600000); // Default of 10 minutes
	}

	/**
	 * Construct a ChangeTracker with a custom scavenge interval.
	 *
	 * @param scavengeInterval The scavenge interval in milliseconds.
	 */
	public ChangeTracker(long scavengeInterval) {
		scavengerTask = new ScavengerTask(this);

		// All trackers share one daemon timer. The first scavenge runs one interval after
		// construction, then every interval. The task holds the tracker weakly, so the timer
		// does not keep a dropped tracker and finalize can cancel the task.
		SCAVENGER_TIMER.schedule(scavengerTask, scavengeInterval, scavengeInterval);
	}

	/**
	 * Add a change to the list.
	 *
	 * @param change The change to record.
	 */
	public synchronized void addChange(T change) {
		// Generations are created only here, under the lock, so ids rise strictly by one from 1.
		Generation g = new Generation(change, head);
		head = g;
		logger.internal("Created change %s", g.getId());
	}

	/**
	 * Retrieve the changes made after a given change number.
	 *
	 * @param since The change number to start after.
	 * @return The set of all changes since the passed change number.
	 */
	public ChangeSet<T> getChanges(long since) {
		return getChanges(since, null);
	}

	/**
	 * Retrieve the changes made after a given change number.
	 *
	 * @param since The change number to start after.
	 * @param predicate The predicate to use to filter changes. May be <tt>null</tt>.
	 * @return The set of all changes since the passed change number.
	 */
	public synchronized ChangeSet<T> getChanges(long since, Predicate<T> predicate) {
		LinkedList<T> results = new LinkedList<T>();
		// Walks from newest to oldest; addFirst restores oldest-first order. With changes 1 to 5
		// and since 3, the result is [4, 5] with tag 5, and the tag is the value to pass as since
		// next time. With no changes the tag is 0.
		Generation c = head;
		long tag = c != null ? c.getId() : 0L;
		while (c != null) {
			// If we've gone beyond our target id, then stop
			if (c.getId() <= since) {
				break;
			}

			if (predicate == null || predicate.evaluate(c.getValue())) {
				results.addFirst(c.getValue());
			}

			c = c.getPrev();
		}

		return new ChangeSet<T>(tag, results);
	}

	@Override
	public void finalize() throws Throwable {
		// Stops the shared timer from running this tracker's task.
		if (scavengerTask != null) {
			scavengerTask.cancel();
		}

		super.finalize();
	}

	private class Generation {

		private final long id;

		private final long time;

		private final T value;

		private Generation prev;

		Generation(T value, Generation prev) {
			this.id = nextChangeNumber++;
			this.time = System.currentTimeMillis();
			this.value = value;
			this.prev = prev;
		}

		public long getId() {
			return id;
		}

		public long getTime() {
			return time;
		}

		public T getValue() {
			return value;
		}

		public Generation getPrev() {
			return prev;
		}

		public long truncate() {
			this.prev = null;
			return time;
		}
	}

	private static class ScavengerTask extends TimerTask {

		private final WeakReference<ChangeTracker<?>> tracker;

		/** Weak too, as a generation holds its tracker; the tracker's head keeps it while it lives. */
		private WeakReference<ChangeTracker<?>.Generation> last;

		ScavengerTask(ChangeTracker<?> tracker) {
			this.tracker = new WeakReference<ChangeTracker<?>>(tracker);
		}

		@Override
		public void run() {
			ChangeTracker<?> owner = tracker.get();
			if (owner == null) {
				cancel();
				return;
			}
			// Drop everything older than the head marked last time.
			ChangeTracker<?>.Generation marked = last != null ? last.get() : null;
			if (marked != null) {
				// Cuts every change older than the head marked on the previous run. A change is
				// kept at least one interval and dropped within two, and after that getChanges
				// returns only what remains.
				marked.truncate();
			}

			// Mark the head now for next time.
			last = new WeakReference<ChangeTracker<?>.Generation>(owner.head);
		}
	}
}
