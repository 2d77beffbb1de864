/*
 * Test helpers for the device around the app: starting the stub server on a site folder, setting
 * Robolectric's active network, and running the main looper until a condition holds.
 */
package com.lorlemex.svwaldperlachapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StubServer;

/** The phone's part around the app: its network, the servers it reaches, time passing. */
class Host {

	static StubServer serve(File site) throws Exception {
		// The keystore path is resolved against the working directory, so the tests must run where
		// target/stub.jks exists.
		return StubServer.start(site, new File("target/stub.jks"));
	}

	/** Sets the active network, or none for type -1. */
	static void network(int type, int subType) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Type -1 clears the active network; any other type is reported as connected, with subType
		// as the mobile subtype.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
	}

	/** Lets the main looper run until done holds, for ten seconds at the most. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of 50 ms give the ten seconds. The condition is checked before each round, so
		// a condition that already holds costs only the final idle.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One last idle runs tasks posted during the final sleep, even when the loop gave up.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
