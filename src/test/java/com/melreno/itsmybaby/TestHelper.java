package com.melreno.itsmybaby;

import android.os.Looper;

import java.net.URI;
import java.util.concurrent.Callable;

import backendstub.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests and the start: the backend stand-in on the port the build reserved (the app's main URL
 * setting, imba.main_url, points at it), and waiting for answers by idling the main looper.
 */
public final class TestHelper {

    private static BackendServer backend;

    public static synchronized BackendServer backend() throws java.io.IOException {
        if (backend == null)
            backend = BackendServer.start(URI.create(System.getProperty("imba.main_url")).getPort());
        return backend;
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Idles the main looper for the given time, so running calls can answer. */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
