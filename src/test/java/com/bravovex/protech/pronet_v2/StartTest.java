/*
 * Checks that the manifest's launcher is home_page, that its visible text, collected by
 * AppStart.print, includes the login string, and that the router check button is visible. No
 * server is started, because nothing is clicked.
 */
package com.bravovex.protech.pronet_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomePageWithItsForm() throws Exception {
        Activity activity = AppStart.launch();
        assertEquals(home_page.class, activity.getClass());
        StringBuilder shown = new StringBuilder();
        AppStart.print(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.toString().contains(activity.getString(R.string.login)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.router_check_btn).getVisibility());
    }
}
