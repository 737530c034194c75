package com.renrirel.travelguide;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import backend.BackendServer;

/** Base of the tests that talk to the stand-in backend: a fresh server for each test class. */
abstract class BackendSupport {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws IOException {
        server = new BackendServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    @Before
    public void reachBackend() {
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** Points the app, for this test, at a local port where nothing listens: the network drops. */
    static void dropConnection() throws IOException {
        try (ServerSocket unused = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(unused.getLocalPort()));
        }
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("the screen did not change in time");
    }
}
