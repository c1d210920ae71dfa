package com.soltevo.common.zapi.generator;

import java.util.Queue;

/**
 * Holds a named category together with an optional synopsis and discussion read from the tag
 * queue. populate consumes the leading SYNOPSIS and DISCUSSION tags, with a later tag of either
 * kind replacing an earlier one, and leaves the first other tag in the queue. Ordering and hashing
 * depend only on the name.
 */
class Category implements Comparable {

    private String name;
    private String synopsis;
    private String discussion;

    public Category(String name) {
        this.name = name;
    }

    public void populate(Queue<Tag> q) {
        for (Tag tag = q.peek(); tag != null; tag = q.peek()) {
            if(tag.is(TagEnum.SYNOPSIS)) {
                synopsis = tag.getValue();
            }
            else if (tag.is(TagEnum.DISCUSSION)) {
                discussion = tag.getValue();
            }
            else {
                return;
            }
            q.poll();
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Removes hyphens so the name can be used as a package segment, turning "foo-bar" into
     * "foobar".
     */
    public String getJavaName() {
        return name.replaceAll("-", "");
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getDiscussion() {
        return discussion;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    public int compareTo(Object obj) {
        return name.compareTo(((Category)obj).name);
    }
}
