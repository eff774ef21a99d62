/*
 * Shared test setup. startBackend starts the backend stub on a free port, serving stubs/data, and
 * points Cloudbox.SERVER at it so every app request in a test goes there. until pumps the main
 * looper while waiting for work posted from other threads. Callers stop the returned stub
 * themselves.
 */
package cn.tellarel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendStub;

import cn.tellarel.cloudbox.Cloudbox;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the backend stand-in on a free loopback port, and waiting for work that
 * other threads hand to the main looper.
 */
public final class TestSupport {
	public static BackendStub startBackend() throws IOException {
		BackendStub backend = BackendStub.start(0, new File("stubs/data"));
		Cloudbox.SERVER = backend.base();
		return backend;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		// 1000 rounds of a 10 ms sleep plus a looper idle make up the ten seconds. The idle is
		// what runs messages that server or network threads posted to the paused main looper.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more, so a timeout fails the test instead of returning
		// quietly.
		assertTrue("timed out", condition.getAsBoolean());
	}
}
