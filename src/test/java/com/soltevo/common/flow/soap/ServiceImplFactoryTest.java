/*
 * Checks that ServiceImplFactory, given only the name of the annotated GreeterInterface, builds an
 * object that CXF can publish as a SOAP endpoint and that starts greet operations and reports
 * their results. GreetTask.gate is a static latch that holds the task open, so the RUNNING state
 * can be observed before the test releases it; openGate clears the latch after each test so that a
 * later test does not inherit it. The second test checks that the proxy answers hashCode, equals
 * and toString the way Object does.
 */
package com.soltevo.common.flow.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltevo.common.flow.MemoryPersistenceManager;
import com.soltevo.common.flow.api.OperationStartResult;
import com.soltevo.common.flow.api.OperationState;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;

/**
 * An annotated interface implemented by ServiceImplFactory's proxy and published with CXF.
 */
@SuppressWarnings("deprecation")
public class ServiceImplFactoryTest {

    /**
     * Fixed local port, different from the 18620 used by WorkflowBindingTest.
     */
    private static final int PORT = 18622;

    @After
    public void openGate() {
        GreetTask.gate = null;
    }

    /** The factory's proxy for GreeterInterface, on memory persistence. */
    private static Object greeterImpl() {
        MemoryPersistenceManager manager = new MemoryPersistenceManager();
        // The memory manager is initialized before the factory receives it.
        manager.init();
        ServiceImplFactory factory = new ServiceImplFactory();
        factory.setPersistenceManager(manager);
        // The factory is given only the interface name and the persistence manager.
        return factory.createServiceImpl(GreeterInterface.class.getName());
    }

    @Test
    public void proxyStartsAndAnswersOverSoap() throws Exception {
        Object impl = greeterImpl();
        try (SoapHost host = new SoapHost(PORT)) {
            host.publish(GreeterInterface.class, impl, "GreeterInterface");
            GreeterInterface client = host.client(GreeterInterface.class, "GreeterInterface",
                    Collections.<String, String>emptyMap());

            // The latch is set before greet is called, so the task blocks and the operation stays
            // RUNNING for the next two assertions.
            GreetTask.gate = new CountDownLatch(1);
            OperationStartResult started = client.greet("Cy", "the proxy");
            assertNull(started.getError());
            assertEquals(OperationState.RUNNING, client.greetResult(started.getId()).getState());
            assertEquals(OperationState.RUNNING, client.operationResult(started.getId()).getState());
            GreetTask.gate.countDown();

            GreetResult done = null;
            // Polls up to 100 times, 100 ms apart (about ten seconds); if the loop runs out, done
            // still holds a RUNNING result and the COMPLETE assertion fails.
            for (int i = 0; i < 100; i++) {
                done = client.greetResult(started.getId());
                if (done.getState() != OperationState.RUNNING) {
                    break;
                }
                Thread.sleep(100);
            }
            assertEquals(OperationState.COMPLETE, done.getState());
            assertEquals("Hello Cy from the proxy", done.getGreeting());
            assertEquals(OperationState.COMPLETE, client.operationResult(started.getId()).getState());
        }
    }

    @Test
    public void proxyAnswersObjectMethodsItself() throws Exception {
        Object impl = greeterImpl();
        // The hash is the identity hash, equality holds only for the object itself, and toString
        // has Object's class@hash form.
        assertEquals(System.identityHashCode(impl), impl.hashCode());
        assertTrue(impl.equals(impl));
        assertFalse(impl.equals(new Object()));
        assertTrue(impl.toString(), impl.toString().startsWith(impl.getClass().getName() + "@"));
    }
}
