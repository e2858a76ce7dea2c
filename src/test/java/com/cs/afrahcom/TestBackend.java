/*
 * Keeps one backend per JVM, even though each Robolectric class loader has its own copy of these
 * statics. The live server is published in a system property. A loader that finds another loader's
 * server there closes it and restarts on the same port. The store is reset whenever the calling
 * class differs from the last one seen, so calls from one class share data and a new caller starts
 * clean.
 */
package com.cs.afrahcom;

import com.cs.afrahcom.backend.BackendServer;
import com.cs.afrahcom.backend.BackendStore;

import java.net.URI;
import java.util.Properties;

/**
 * Starts the stand-in backend (stubs/backend) for a test and points ApiUrls at it.
 * Call {@code BackendStore store = TestBackend.start();} before anything loads ApiUrls (first thing in
 * {@code @BeforeClass} or {@code @Before}). The server runs on 127.0.0.1, one per class loader (Robolectric
 * gives each sandbox its own and may reuse it across test classes), always on the port first chosen in
 * this JVM, since ApiUrls reads "afrahcom.backend" once per class loader. The store is emptied and
 * re-seeded when a new test class calls; seed and inspect it directly (lock on it while the app may run).
 */
public final class TestBackend {

    /** System property holding the running server (an AutoCloseable) whatever class loader started it. */
    private static final String RUNNING = "afrahcom.backend.running";
    private static BackendServer server;
    private static String testClass;

    private TestBackend() {
    }

    public static synchronized BackendStore start() {
        Properties props = System.getProperties();
        // The synchronized method locks only this loader's class. Locking the JVM-wide properties
        // object also orders starts coming from different class loaders.
        synchronized (props) {
            Object running = props.get(RUNNING);
            // Restarts when this loader has no server, or when the property holds a different one
            // (another loader's, or none).
            if (server == null || running != server) {
                int port = 0;
                if (running instanceof AutoCloseable) {
                    // another class loader's server holds the port: take it over
                    try {
                        ((AutoCloseable) running).close();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    // Reuses the port of the address published earlier, so the backend address
                    // stays the same across loaders.
                    port = URI.create(System.getProperty("afrahcom.backend")).getPort();
                }
                try {
                    server = BackendServer.start("127.0.0.1", port);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot start the stand-in backend on port " + port, e);
                }
                props.put(RUNNING, server);
                System.setProperty("afrahcom.backend", server.baseUrl());
                // Forces a store reset at this start's caller check.
                testClass = null;
            }
        }
        // Reading BASE_URL here loads ApiUrls if it is not loaded yet. A different value means
        // ApiUrls was loaded earlier with another address.
        if (!ApiUrls.BASE_URL.equals(server.baseUrl())) {
            throw new IllegalStateException("ApiUrls was loaded before TestBackend.start(): call start() first");
        }
        String caller = caller();
        if (!caller.equals(testClass)) {
            testClass = caller;
            server.store.reset();
        }
        return server.store;
    }

    /** The store of the running server (after start()). */
    public static BackendStore store() {
        return server.store;
    }

    private static String caller() {
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            // Strips everything from the first "$", so a lambda or inner class of com.x.FooTest
            // counts as com.x.FooTest.
            String name = e.getClassName().replaceFirst("\\$.*", "");
            if (!name.equals(TestBackend.class.getName())) return name;
        }
        return "";
    }
}
