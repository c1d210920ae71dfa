/*
 * Checks that WorkflowBindingFactory turns the abstract GreeterService into a working object whose
 * calls run engine workflows, both over SOAP and by direct calls. bind wires the engine, an
 * optional ResultDelegate and a WebServiceWorkflowBindingHandler into the factory. The SOAP test
 * sends the header X-Greeter-Tag, and its value reappears in the greeting ("from the binding
 * handler"); a direct call has no header, so the greeting ends in "from null". GreetTask.gate
 * keeps the task RUNNING until the test releases it, and openGate clears the latch after each
 * test.
 */
package com.soltevo.common.flow.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltevo.common.flow.Engine;
import com.soltevo.common.flow.api.OperationResult;
import com.soltevo.common.flow.api.OperationStartResult;
import com.soltevo.common.flow.api.OperationState;
import com.soltevo.common.flow.soap.handlers.binding.WebServiceWorkflowBindingHandler;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.apache.cxf.jaxws.context.WebServiceContextImpl;
import org.junit.After;
import org.junit.Test;

/**
 * An abstract service class bound to workflows by WorkflowBindingFactory and published with CXF.
 */
public class WorkflowBindingTest {

    private static final int PORT = 18620;

    @After
    public void openGate() {
        GreetTask.gate = null;
    }

    /** Binds GreeterService on the engine, with the web-service binding handler. */
    public static Object bind(Engine engine, ResultDelegate delegate) {
        WebServiceWorkflowBindingHandler handler = new WebServiceWorkflowBindingHandler();
        // The thread-local view of the context that CXF fills for each JAX-WS call
        handler.setContext(new WebServiceContextImpl());
        WorkflowBindingFactory factory = new WorkflowBindingFactory();
        factory.setEngine(engine);
        factory.setResultDelegate(delegate);
        factory.setBindingHandlers(Collections.<WorkflowBindingHandler>singletonList(handler));
        // The factory is given only the class name and builds the bound object itself.
        return factory.bindWorkflows(GreeterService.class.getName());
    }

    /** Waits until the operation leaves RUNNING, through the service's result call. */
    static GreetResult awaitEnd(Greeter client, String id) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            GreetResult result = client.greetResult(id);
            if (result.getState() != OperationState.RUNNING) {
                return result;
            }
            Thread.sleep(100);
        }
        // Throwing here makes a hung operation fail the test instead of returning a stale RUNNING
        // result.
        throw new AssertionError("operation " + id + " still running");
    }

    @Test
    public void startResultAndContextOverSoap() throws Exception {
        Engine engine = SoapHost.engine();
        try (SoapHost host = new SoapHost(PORT)) {
            // No result delegate is given here; the bound object is published under the Greeter
            // interface.
            host.publish(Greeter.class, bind(engine, null), "Greeter");
            Greeter client = host.client(Greeter.class, "Greeter",
                    Collections.singletonMap("X-Greeter-Tag", "the binding handler"));

            // The latch is set before greet, so the next three calls see the operation RUNNING.
            GreetTask.gate = new CountDownLatch(1);
            OperationStartResult started = client.greet("Ann");
            assertNull(started.getError());
            String id = started.getId();
            assertNotNull(id);
            GreetResult running = client.greetResult(id);
            assertEquals(OperationState.RUNNING, running.getState());
            // While the operation runs, no greeting output is returned yet.
            assertNull(running.getGreeting());
            assertEquals(OperationState.RUNNING, client.operationResult(id).getState());

            GreetTask.gate.countDown();
            GreetResult done = awaitEnd(client, id);
            assertEquals(OperationState.COMPLETE, done.getState());
            assertEquals("Hello Ann from the binding handler", done.getGreeting());
            OperationResult plain = client.operationResult(id);
            assertEquals(OperationState.COMPLETE, plain.getState());
            assertEquals("greet", plain.getType());
            assertNotNull(plain.getLastUpdate());

            // This start fails before any operation exists: it returns no id and an error that
            // names "title".
            OperationStartResult failed = client.greetFormally("Ann");
            assertNull(failed.getId());
            assertTrue(failed.getError(), failed.getError().contains("title"));
        } finally {
            engine.stop();
        }
    }

    @Test
    public void blockingResultWaitsForTheEnd() throws Exception {
        Engine engine = SoapHost.engine();
        try {
            // With BlockingResultDelegate the result call returns COMPLETE even though the gate
            // opens only 300 ms later, so greetResult must wait for the operation to end.
            GreeterService service = (GreeterService) bind(engine, new BlockingResultDelegate(20000));
            GreetTask.gate = new CountDownLatch(1);
            String id = service.greet("Bob").getId();
            // The latch is copied into a final local so the anonymous thread can use it, even
            // after openGate later sets the static field to null.
            final CountDownLatch gate = GreetTask.gate;
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The delay makes greetResult start while the task is still blocked on the
                        // latch.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        // open at once
                    }
                    gate.countDown();
                }
            }.start();
            GreetResult result = service.greetResult(id);
            assertEquals(OperationState.COMPLETE, result.getState());
            // The call bypasses SOAP, so the handler finds no header and the greeting ends in
            // "from null".
            assertEquals("Hello Bob from null", result.getGreeting());
        } finally {
            engine.stop();
        }
    }
}
