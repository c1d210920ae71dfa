/*
 * Exercises ChangeTracker, which numbers each added change. getChanges(tag) returns the changes
 * after that tag together with the newest tag, to ask from next time. A tracker built with an
 * argument, here 50, drops old changes on its own. The last test checks that this background work
 * does not keep an unused tracker from being collected.
 */
package com.soltevo.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * Change feeds: changes since a tag, filtered, and scavenged.
 */
public class ChangeTrackerTest {

    @Test
    public void changesSinceATag() {
        ChangeTracker<String> tracker = new ChangeTracker<String>();
        // An empty tracker answers with tag 0 and an empty list.
        ChangeSet<String> none = tracker.getChanges(0);
        assertEquals(0L, none.getTag());
        assertEquals(Collections.emptyList(), none.getChanges());

        for (String s : new String[] {"a", "bb", "c", "dd", "e"}) {
            tracker.addChange(s);
        }
        // Tags count the changes added, one to five here, so after tag 3 come the fourth and fifth
        // changes: dd and e.
        ChangeSet<String> since3 = tracker.getChanges(3);
        assertEquals(5L, since3.getTag());
        assertEquals(Arrays.asList("dd", "e"), since3.getChanges());
        // Asking again with the returned tag gives nothing new.
        assertEquals(Collections.emptyList(), tracker.getChanges(since3.getTag()).getChanges());

        // The predicate filters the changes but not the tag.
        ChangeSet<String> longOnes = tracker.getChanges(0, new Predicate<String>() {
            public boolean evaluate(String s) {
                return s.length() > 1;
            }
        });
        // Of a, bb, c, dd and e, only the two-letter changes pass, yet the tag is still 5.
        assertEquals(Arrays.asList("bb", "dd"), longOnes.getChanges());
        assertEquals(5L, longOnes.getTag());
    }

    @Test
    public void oldChangesAreScavenged() throws Throwable {
        ChangeTracker<Integer> tracker = new ChangeTracker<Integer>(50);
        tracker.addChange(1);
        tracker.addChange(2);
        // The first run marks change 2, the second drops what is older.
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to five seconds instead of sleeping a fixed time, because scavenging
        // happens apart from these calls.
        while (tracker.getChanges(0).getChanges().size() > 1 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(2), tracker.getChanges(0).getChanges());
        tracker.addChange(3);
        // Tags keep counting after scavenging: the third change gets tag 3 even though change 1 is
        // gone.
        assertEquals(Arrays.asList(2, 3), tracker.getChanges(0).getChanges());
        assertEquals(3L, tracker.getChanges(0).getTag());
        tracker.finalize();
    }

    @Test
    public void aDroppedTrackerIsCollected() throws Exception {
        ChangeTracker<Integer> tracker = new ChangeTracker<Integer>(50);
        tracker.addChange(1);
        // Sleeps 120 ms so the tracker's background work has had a chance to run before the only
        // reference is dropped.
        Thread.sleep(120);
        WeakReference<ChangeTracker<Integer>> dropped = new WeakReference<ChangeTracker<Integer>>(tracker);
        tracker = null;
        long end = System.currentTimeMillis() + 5000;
        // System.gc is only a request, so the loop repeats it for up to five seconds.
        while (dropped.get() != null && System.currentTimeMillis() < end) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(dropped.get());
    }
}
