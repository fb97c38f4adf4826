package com.torbebex.bo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import filmdatasys.FilmDataServer;

/**
 * Starts the server replacement once on a free port of 127.0.0.1 and points the app at it.
 * Background replies reach the main looper: await idles it until the condition holds.
 */
public abstract class ServerTestBase {

	protected static FilmDataServer server;

	static {
		server = FilmDataServer.start(0);
		System.setProperty("dianbo.server", server.base());
	}

	/** Runs the main looper until cond holds; fails after 10 seconds. */
	protected static void await(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
