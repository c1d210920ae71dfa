/*
 * Tests AdapterFactory.buildAdapter, which creates an instance of an abstract Adapter class whose
 * abstract methods are answered by the adaptee. ReaderAdapter declares read and close as abstract
 * and implements readAll on top of read. The test passes a StringReader, so the generated methods
 * reach the reader's methods with the same signatures.
 */
package com.soltevo.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltevo.common.util.AdapterFactory.Adapter;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

/**
 * Adapters built at run time that forward to an adaptee.
 */
public class AdapterFactoryTest {

    /** Reads through any adaptee that has read(char[], int, int) and close(). */
    public abstract static class ReaderAdapter implements Adapter<Object> {
        private Object adaptee;

        public Object getAdaptee() {
            return adaptee;
        }

        public void setAdaptee(Object adaptee) {
            this.adaptee = adaptee;
        }

        public abstract int read(char[] buffer, int offset, int length) throws IOException;

        public abstract void close() throws IOException;

        /**
         * Makes a single read of up to 64 characters, which is enough for the five characters of
         * hello.
         */
        public String readAll() throws IOException {
            char[] buffer = new char[64];
            return new String(buffer, 0, read(buffer, 0, buffer.length));
        }
    }

    @Test
    public void adapterForwardsToItsAdaptee() throws Exception {
        ReaderAdapter adapter = AdapterFactory.buildAdapter(ReaderAdapter.class, new StringReader("hello"));
        assertEquals("hello", adapter.readAll());
        // This close reaches StringReader.close, so the next read fails inside the reader.
        adapter.close();
        try {
            // The adaptee's own exception comes through unwrapped.
            adapter.readAll();
            fail();
        } catch (IOException e) {
            // Stream closed is the message a closed StringReader gives, which shows the adaptee's
            // IOException reached the caller as it was thrown.
            assertEquals("Stream closed", e.getMessage());
        }
    }

    @Test
    public void nullAdapteeIsRefused() throws Exception {
        ReaderAdapter adapter = AdapterFactory.buildAdapter(ReaderAdapter.class, null);
        try {
            // With no adaptee, the generated method throws IllegalStateException instead of
            // forwarding, and the message names the adapter class.
            adapter.close();
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(ReaderAdapter.class.getName()));
        }
    }
}
