package com.galvera.Galvera;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvera.api.GalveraApiServer;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

// Runs the API replacement on a free port with the shipped data and points the API address at it
public final class TestApi extends ExternalResource {
    public GalveraApiServer server;

    @Override
    public void before() throws Exception {
        // Port 0 lets the system choose a free port.
        server = new GalveraApiServer("stubs/galvera-api.json", 0);
        // Ends with "/" because ApiClient joins paths by dropping their leading slash.
        System.setProperty("kGalveraAppAPIURLKey", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @Override
    public void after() {
        server.stop();
    }

    // Runs the main looper, where the answers arrive, until the condition holds
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms each: about 5 s before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
