/*
 * Builds a small context with three parts: a post-processor that handles @LazilyAutowired, a scope
 * named once backed by SingletonScope, and two lazy beans injected into a Client. The test checks
 * that Client receives proxies, so no real bean is built until a proxy method is called. CREATED
 * counts real constructions to prove it. The greeter field and the greeter setter get interface
 * proxies. The counter, a class with no interface, gets a cglib subclass proxy, and because
 * replacementAllowed is true its first call swaps the real bean into the field.
 */
package com.soltevo.common.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.soltevo.common.spring.lazilyautowire.LazilyAutowired;
import com.soltevo.common.spring.lazilyautowire.LazilyAutowiredAnnotationBeanPostProcessor;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.springframework.beans.factory.config.CustomScopeConfigurer;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Spring extras: SingletonScope and lazily autowired dependencies.
 */
public class LazilyAutowiredTest {

    /**
     * Counts real constructions of both bean classes. It is static and outlives each context, so
     * the test resets it before building one.
     */
    static final AtomicInteger CREATED = new AtomicInteger();

    public interface Greeter {
        String greet(String name);
    }

    public static class GreeterImpl implements Greeter {
        public GreeterImpl() {
            CREATED.incrementAndGet();
        }

        public String greet(String name) {
            return "hello " + name;
        }
    }

    public static class Counter {
        private int count;

        public Counter() {
            // The cglib proxy, a subclass, runs this constructor too.
            if (getClass() == Counter.class) {
                CREATED.incrementAndGet();
            }
        }

        public int next() {
            return ++count;
        }
    }

    /**
     * Holds two interface injection points, a field and a setter, and one class-typed field with
     * replacement allowed. setCalls shows how often the setter ran during wiring.
     */
    public static class Client {
        @LazilyAutowired
        Greeter greeter;

        @LazilyAutowired(replacementAllowed = true)
        Counter counter;

        Greeter setGreeter;
        int setCalls;

        @LazilyAutowired
        public void setOtherGreeter(Greeter greeter) {
            this.setGreeter = greeter;
            setCalls++;
        }
    }

    /**
     * Bean definitions are registered by hand. refresh then creates the non-lazy beans, including
     * client, whose lazily autowired members get proxies, while greeter and counter are lazy and
     * wait for a proxy call.
     */
    private static GenericApplicationContext context() {
        GenericApplicationContext context = new GenericApplicationContext();
        DefaultListableBeanFactory factory = context.getDefaultListableBeanFactory();
        factory.registerBeanDefinition("lazy", new RootBeanDefinition(LazilyAutowiredAnnotationBeanPostProcessor.class));
        RootBeanDefinition scopes = new RootBeanDefinition(CustomScopeConfigurer.class);
        // The name once is the one setScope uses below; Spring refuses a bean whose scope name is
        // not registered when that bean is requested.
        scopes.getPropertyValues().add("scopes", java.util.Collections.singletonMap("once", new SingletonScope()));
        factory.registerBeanDefinition("scopes", scopes);
        RootBeanDefinition greeter = new RootBeanDefinition(GreeterImpl.class);
        greeter.setScope("once");
        greeter.setLazyInit(true);
        factory.registerBeanDefinition("greeter", greeter);
        RootBeanDefinition counter = new RootBeanDefinition(Counter.class);
        counter.setLazyInit(true);
        factory.registerBeanDefinition("counter", counter);
        factory.registerBeanDefinition("client", new RootBeanDefinition(Client.class));
        context.refresh();
        return context;
    }

    @Test
    public void dependenciesAreResolvedOnFirstUse() {
        // Reset first, because the static count would keep values from an earlier run in the same
        // JVM.
        CREATED.set(0);
        GenericApplicationContext context = context();
        try {
            Client client = context.getBean(Client.class);
            // Zero after wiring shows that the client holds only proxies and no real bean.
            assertEquals(0, CREATED.get());
            assertTrue(Proxy.isProxyClass(client.greeter.getClass()));
            assertTrue(Proxy.isProxyClass(client.setGreeter.getClass()));
            assertEquals(1, client.setCalls);
            // Counter has no interface, so its proxy is a generated subclass, recognised by CGLIB
            // in its class name.
            assertTrue(client.counter.getClass().getName().contains("CGLIB"));

            assertEquals("hello bob", client.greeter.greet("bob"));
            assertEquals("hello ann", client.setGreeter.greet("ann"));
            // Both greeter proxies lead to a single GreeterImpl: two calls, one construction.
            assertEquals(1, CREATED.get());
            // SingletonScope: both proxies reach the one greeter of the scope.
            assertSame(context.getBean("greeter"), context.getBean("greeter"));

            Counter proxy = client.counter;
            // The proxy's first call creates the real counter, taking CREATED from 1 to 2, and
            // returns its first value.
            assertEquals(1, proxy.next());
            assertEquals(2, CREATED.get());
            // Replacement allowed: the field now holds the real counter.
            assertNotSame(proxy, client.counter);
            assertSame(context.getBean("counter"), client.counter);
            // The replaced proxy still forwards to the same real counter, so its count goes on to
            // 2 instead of starting again.
            assertEquals(2, proxy.next());
            // Without replacementAllowed, the greeter field keeps its proxy after use.
            assertTrue(Proxy.isProxyClass(client.greeter.getClass()));
        } finally {
            context.close();
        }
    }
}
