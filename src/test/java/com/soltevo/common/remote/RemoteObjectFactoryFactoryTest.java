/*
 * Starts child JVMs through RemoteObjectFactoryFactory and checks that they bind, end on destroy,
 * and fail when they never bind or when they die. The factory built with true owns the RMI
 * registry on port 19001, and one built with false joins it. Each child gets its own export port
 * through a JVM property. children and assertChildrenLeft count the live child processes of this
 * JVM, and killChildren ends any left after a test.
 */
package com.soltevo.common.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

/**
 * Child JVMs that bind a RemoteObjectFactory in an RMI registry (ports 19001 to 19003).
 */
public class RemoteObjectFactoryFactoryTest {

    /** A child that never binds: it waits until its standard input closes. */
    public static class Silent {
        public static void main(String[] args) throws Exception {
            // Reads and drops bytes until end of input, so the child lives as long as its parent
            // keeps its standard input open.
            while (System.in.read() != -1) {
            }
        }
    }

    private static List<ProcessHandle> children() {
        return ProcessHandle.current().children().filter(ProcessHandle::isAlive).collect(Collectors.toList());
    }

    private static void assertChildrenLeft(int count) throws InterruptedException {
        // Polls every 50 ms for up to ten seconds, because processes end asynchronously after
        // destroy. It then asserts the exact count, so too few children also fails.
        long end = System.currentTimeMillis() + 10000;
        while (children().size() > count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(count, children().size());
    }

    private static RemoteObjectFactoryRequest request(String exportPort) {
        RemoteObjectFactoryRequest request = new RemoteObjectFactoryRequest();
        request.setJvmArguments(Arrays.asList("-Dcom.soltevo.common.remote.port=" + exportPort));
        return request;
    }

    @After
    public void killChildren() {
        for (ProcessHandle child : children()) {
            // The children are killed forcibly so that a failed test does not leave them holding
            // the ports for the next test.
            child.destroyForcibly();
        }
    }

    @Test
    public void childrenBindTheirFactoriesAndEndOnDestroy() throws Exception {
        RemoteObjectFactoryFactory owner = new RemoteObjectFactoryFactory(19001, true);
        RemoteObjectFactoryFactory joiner = new RemoteObjectFactoryFactory(19001, false);
        try {
            RemoteObjectFactory first = owner.createRemoteObjectFactory(request("19002"));
            RemoteObjectFactory second = joiner.createRemoteObjectFactory(request("19003"));
            assertEquals(2, children().size());

            // The joiner ends its own child and leaves the registry to its owner.
            joiner.destroy();
            try {
                // The second child is gone, so a remote call on its factory must throw
                // RemoteException.
                second.destroy();
                fail();
            } catch (RemoteException expected) {
            }
            assertChildrenLeft(1);
        } finally {
            owner.destroy();
        }
        assertChildrenLeft(0);
        // Binding port 19001 again shows that the owner's destroy released the registry port; if
        // it did not, this throws.
        new ServerSocket(19001).close();
    }

    @Test
    public void aChildThatNeverBindsEndsInTheTimeout() throws Exception {
        RemoteObjectFactoryFactory factory = new RemoteObjectFactoryFactory(19001, true);
        // The timeout is in milliseconds: 2000 appears in the expected message as " 2.0 ", that
        // is, in seconds.
        factory.setSpawnTimeout(2000);
        factory.setSpawnInterval(0);
        try {
            RemoteObjectFactoryRequest silent = request("0");
            silent.setMainClass(Silent.class.getName());
            try {
                factory.createRemoteObjectFactory(silent);
                fail();
            } catch (RuntimeException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(" 2.0 "));
                assertTrue(e.getMessage(), e.getMessage().contains(Silent.class.getName()));
            }
            assertChildrenLeft(0);

            // A child that dies fails at once, with its output.
            RemoteObjectFactoryRequest dying = request("0");
            dying.setMainClass("no.such.Main");
            try {
                factory.createRemoteObjectFactory(dying);
                fail();
            } catch (RuntimeException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("no.such.Main"));
            }
        } finally {
            factory.destroy();
        }
        assertChildrenLeft(0);
    }
}
