/*
 * Shared polling loop for the tests: each round drains the main looper, tests the condition, and
 * sleeps 20 ms so background threads can progress.
 */
package com.cs.afrahcom;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Waiting for the screens' server calls: their AsyncTasks run on background threads, their results on the main looper. */
public final class MainLooper {

    private MainLooper() {
    }

    /** Runs the main looper until done holds; fails after 10 s. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after idle, so results just posted to the main thread count. A condition
            // that is already true returns after a single idle.
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the screen");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
