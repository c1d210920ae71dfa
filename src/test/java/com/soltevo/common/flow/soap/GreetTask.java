package com.soltevo.common.flow.soap;

import com.soltevo.common.flow.Task;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test task: waits for the gate (when one is set), then greets name with tag.
 */
public class GreetTask implements Task {

    /** Holds the task back until a test counts it down; null lets it run through. */
    public static volatile CountDownLatch gate;

    private String name;
    private String tag;
    private String greeting;

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getGreeting() {
        return greeting;
    }

    @Override
    public void execute() throws Exception {
        CountDownLatch g = gate;
        if (g != null && !g.await(30, TimeUnit.SECONDS)) {
            throw new IllegalStateException("gate never opened");
        }
        greeting = "Hello " + name + " from " + tag;
    }
}
