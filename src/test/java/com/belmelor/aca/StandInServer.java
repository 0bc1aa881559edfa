/*
 * Tests call start() before any network use and await() after triggering a request.
 */
package com.belmelor.aca;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belmelor.aca.custom.PostServiceCall;

import java.net.URI;
import java.util.function.BooleanSupplier;

import server.AcaServer;

/** Starts the stand-in server once, on the base URL's port; await runs the main thread until done. */
public final class StandInServer {

    /**
     * Shared by all tests in the JVM: the server keeps its port, and a second bind to that port
     * would fail.
     */
    private static boolean started;

    public static void start() throws Exception {
        if (!started) {
            AcaServer.main(new String[]{"" + URI.create(PostServiceCall.BASE_URL).getPort()});
            started = true;
        }
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up silently after 200 rounds of 25 ms, about 5 seconds; the caller's assertions
        // then show what went wrong.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Runs queued main-thread work, such as PostServiceCall's callbacks, which would
            // otherwise stay queued.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
