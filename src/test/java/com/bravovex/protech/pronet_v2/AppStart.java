/*
 * launch finds the launcher through the package manager rather than naming home_page, so every
 * test follows whatever the manifest declares. print walks the view tree depth first and writes
 * one line per visible TextView. start starts both servers, on ports 80 and 8080, and leaves them
 * running after the test.
 */
package com.bravovex.protech.pronet_v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.DslRouter;
import stubs.ProviderApi;

/**
 * The app's start (README: mvn test -Dtest=AppStart): Robolectric plays Android, the stand-ins of
 * stubs/ run, and the manifest's MAIN/LAUNCHER activity opens and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The activity Android opens for the manifest's launcher intent. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no MAIN/LAUNCHER activity is declared, and
        // the next line would then throw NullPointerException.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so onCreate redirects, such
        // as the stored-login path, have already happened when it returns.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    static void print(View view, StringBuilder out) {
        // GONE and INVISIBLE views are skipped together with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextView is tested first, so Buttons and EditTexts, which extend it, print as leaves.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint in brackets; a field with no hint prints "[null]".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            out.append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void start() throws Exception {
        ProviderApi.start(80);
        DslRouter.start(8080, "admin", "admin", "16000", "20.5", "15.5");
        Activity activity = launch();
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle() + "\n");
        print(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }
}
