/*
 * Every wait polls. waitFor idles Robolectric's paused main looper so posted work, such as
 * AsyncTask.onPostExecute, gets to run, and it sleeps 10 ms between checks. After 2000 rounds,
 * about 20 s plus the work done, it fails with "timed out". next and dialogAfter are built on
 * waitFor, and message and text read plain TextView content.
 */
package com.bravovex.protech.pronet_v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.ProviderApi;

/** What the job tests share: the provider stand-in, waiting for the app's tasks, its screens and dialogs. */
final class Jobs {
    /**
     * The flag exists because the server is never stopped, and binding port 80 a second time in
     * one JVM would fail.
     */
    private static boolean providerStarted;

    static synchronized void startProvider() throws IOException {
        if (!providerStarted) ProviderApi.start(80);
        providerStarted = true;
    }

    /** Runs the main looper until done holds; AsyncTask work runs on real threads meanwhile. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int step = 0; step < 2000; step++) {
            if (done.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The screen that from starts next, built as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        Intent[] started = new Intent[1];
        // A one-element array carries the intent out of the lambda. getNextStartedActivity
        // consumes the intent, so a second call to next on the same activity waits for a new
        // start.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // The activity is built from the recorded intent so that extras such as "id" reach it.
        T screen = Robolectric.buildActivity(expected, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Does action, waits for the dialog it brings up and returns it. */
    static Dialog dialogAfter(Runnable action) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        // The latest dialog must be a different object from the one before and must be showing. An
        // action that re-shows the same dialog object would therefore time out.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        // android.R.id.message is the view where AlertDialog shows its message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
