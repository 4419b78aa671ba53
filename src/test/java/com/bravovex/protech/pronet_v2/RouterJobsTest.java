package com.bravovex.protech.pronet_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.DslRouter;

/**
 * The line check and the router page, from the app's start, against the router stand-in, and the
 * rules of Router.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterJobsTest {
    private HttpServer router;

    @After
    public void stopRouter() {
        // The threshold test starts no router, so the field can be null here.
        if (router != null) router.stop(0);
    }

    private Activity homeFor(String user, String password) throws Exception {
        Activity home = AppStart.launch();
        ((EditText) home.findViewById(R.id.router_ip)).setText("127.0.0.1:" + router.getAddress().getPort());
        ((EditText) home.findViewById(R.id.router_user)).setText(user);
        ((EditText) home.findViewById(R.id.router_pass)).setText(password);
        return home;
    }

    @Test
    public void lineCheckShowsTheRoutersValues() throws Exception {
        // The arguments are port, user, password, speed in kbps, SNR margin and attenuation, in
        // that order.
        router = DslRouter.start(0, "admin", "admin", "16000", "20.5", "15.5");
        Activity home = homeFor("admin", "admin");
        home.findViewById(R.id.router_check_btn).performClick();
        router_result result = Jobs.next(home, router_result.class);

        assertEquals(result.getString(R.string.snr_margin, "20.5"), Jobs.text(result, R.id.snr_value));
        assertEquals(result.getString(R.string.rout_snr_good_text), Jobs.text(result, R.id.snr_text));
        assertEquals(result.getString(R.string.attenuation, "15.5"), Jobs.text(result, R.id.attenuation_value));
        // Attenuation 15.5 is at or below 70, so it gets the same text that
        // thresholdsAndTheSpeedUnit expects for 70.
        assertEquals(result.getString(R.string.rout_attinu_far_text), Jobs.text(result, R.id.attenuation_text));
        assertEquals(result.getString(R.string.line_speed, "16000 kbps"), Jobs.text(result, R.id.speed_value));
        // 15.5 dB truncates to index 15 in router_pbx_distance, which holds 1.09.
        assertEquals(result.getString(R.string.distance, "1.09"), Jobs.text(result, R.id.distance_value));
    }

    @Test
    public void wrongPasswordOrAShortStatisticsPageShowsTheNoConnectionDialog() throws Exception {
        router = DslRouter.start(0, "admin", "s3cret", "16000", "20.5", "15.5");
        Activity home = homeFor("admin", "admin");
        // The first dialog is the one shown on the click. The empty action that follows only waits
        // for the next dialog, which must be the no-connection message.
        Dialog loading = Jobs.dialogAfter(() -> home.findViewById(R.id.router_check_btn).performClick());
        Dialog dialog = Jobs.dialogAfter(() -> { });
        assertEquals(home.getString(R.string.no_connection_msg), Jobs.message(dialog));
        assertFalse(loading.isShowing());
        // No screen may start when the check fails.
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // a statistics table with fewer rows than the line values stand in
        router.removeContext("/statsifcwan.html");
        router.createContext("/statsifcwan.html", exchange ->
                DslRouter.send(exchange, "<table><tr><td>Rate (Kbps)</td><td></td><td>16000</td></tr></table>"));
        Dialog shortPage = Jobs.dialogAfter(() -> home.findViewById(R.id.router_check_btn).performClick());
        assertEquals(home.getString(R.string.no_connection_msg), Jobs.message(Jobs.dialogAfter(() -> { })));
        assertFalse(shortPage.isShowing());
    }

    @Test
    public void routerPageLoadsTheTypedAddress() throws Exception {
        router = DslRouter.start(0, "admin", "admin", "16000", "20.5", "15.5");
        Activity home = homeFor("admin", "admin");
        home.findViewById(R.id.router_page_btn).performClick();
        web_view_page page = Jobs.next(home, web_view_page.class);
        WebView webView = page.findViewById(R.id.mainWebView);
        assertEquals("http://127.0.0.1:" + router.getAddress().getPort(), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void thresholdsAndTheSpeedUnit() {
        Activity activity = Robolectric.buildActivity(home_page.class).setup().get();
        Router line = new Router(activity);
        line.valueSNRMargin = 12;
        // 12 gives the bad text and 12.5 the good text, so the SNR boundary lies in (12, 12.5].
        assertEquals(activity.getString(R.string.rout_snr_bad_text), line.ResultSNRMargin().get(1));
        line.valueSNRMargin = 12.5;
        assertEquals(activity.getString(R.string.rout_snr_good_text), line.ResultSNRMargin().get(1));
        line.valueAttenuation = 70;
        // Attenuation 70 still gives the far text and 70.5 gives the close text.
        assertEquals(activity.getString(R.string.rout_attinu_far_text), line.ResultLine_Attenuation().get(1));
        line.valueAttenuation = 70.5;
        assertEquals(activity.getString(R.string.rout_attinu_close_text), line.ResultLine_Attenuation().get(1));

        line.setValueSpeed("8000");
        // The first call is discarded, so the assert checks that a second call does not add the
        // unit twice: "8000" becomes "8000 kbps", not "8000 kbps kbps".
        line.getValueSpeed();
        assertEquals("8000 kbps", line.getValueSpeed());
    }
}
