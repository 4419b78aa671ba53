/*
 * Each test works on the static state of ProviderApi, and that state is kept between tests,
 * because the server starts only once per JVM. The speed test leaves customer 1 at speed "8" for
 * later tests. The order test reads the newest employment order rather than assuming it is the
 * only one. Logging in always goes through home(), so a leftover session that made the launcher
 * forward to the profile would fail there first.
 */
package com.bravovex.protech.pronet_v2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.ProviderApi;

/**
 * Login, profile, speed change, job application, closest centre, logout and payment centres, from
 * the app's start, against the provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void provider() throws Exception {
        // Starting the provider on port 80 twice in one JVM would fail to bind; Jobs guards
        // against that.
        Jobs.startProvider();
    }

    private static Activity home() throws Exception {
        Activity home = AppStart.launch();
        // Holds only while no login is stored in Session; otherwise the launcher forwards to the
        // profile.
        assertEquals(home_page.class, home.getClass());
        return home;
    }

    private static userprofile logIn(String user, String password) throws Exception {
        Activity home = home();
        ((EditText) home.findViewById(R.id.username)).setText(user);
        ((EditText) home.findViewById(R.id.password)).setText(password);
        home.findViewById(R.id.login_btn).performClick();
        // The profile starts only after the login reply has been handled on the main thread, so
        // Jobs.next polls for it.
        return Jobs.next(home, userprofile.class);
    }

    @Test
    public void logInShowsTheCustomersProfileAndTheNextStartSkipsTheLogin() throws Exception {
        userprofile profile = logIn("sara", "abcd");
        // The customer logging in here has id 2 in ProviderApi.customers.
        assertEquals(2, profile.getIntent().getIntExtra("id", 0));
        // The profile fields are filled asynchronously. The test waits for the full name alone and
        // reads the other fields right after it.
        Jobs.waitFor(() -> !Jobs.text(profile, R.id.fullname_text_view).isEmpty());
        assertEquals("سارة العلي", Jobs.text(profile, R.id.fullname_text_view));
        assertEquals("4200", Jobs.text(profile, R.id.balance_text_view));
        assertEquals("2026-12-30", Jobs.text(profile, R.id.Date_to_pay_text_view));
        assertEquals("sara", Jobs.text(profile, R.id.User_Name_text_view));
        assertEquals("abcd", Jobs.text(profile, R.id.pass_text_view));
        assertEquals("0933765432", Jobs.text(profile, R.id.MobileUserNumber));
        assertEquals("0215566778", Jobs.text(profile, R.id.Phonee));

        Activity again = AppStart.launch();
        // The stored session makes home_page forward and finish in onCreate, before any form is
        // shown.
        assertTrue(again.isFinishing());
        assertEquals(2, Jobs.next(again, userprofile.class).getIntent().getIntExtra("id", 0));
    }

    @Test
    public void wrongPasswordIsTold() throws Exception {
        Activity home = home();
        ((EditText) home.findViewById(R.id.username)).setText("sara");
        ((EditText) home.findViewById(R.id.password)).setText("1234");
        // The right user name with a wrong password gets {"id":0}, which shows the wrong-login
        // dialog instead of the toast.
        Dialog dialog = Jobs.dialogAfter(() -> home.findViewById(R.id.login_btn).performClick());
        assertEquals(home.getString(R.string.wrong_login), Jobs.message(dialog));
        assertFalse(new Session(home).loggedin());
    }

    @Test
    public void changeSpeed() throws Exception {
        userprofile profile = logIn("ahmad", "1234");
        profile.findViewById(R.id.speed_btn).performClick();
        Change_Speed screen = Jobs.next(profile, Change_Speed.class);

        // No radio button is checked yet, so pressing the button must show the no-speed message
        // instead of calling the server.
        Dialog none = Jobs.dialogAfter(() -> screen.findViewById(R.id.ChangeSpeedButton).performClick());
        assertEquals("يرجى اختيار السرعة", Jobs.message(none));
        none.dismiss();

        ((RadioButton) screen.findViewById(R.id.speed8)).setChecked(true);
        Dialog done = Jobs.dialogAfter(() -> screen.findViewById(R.id.ChangeSpeedButton).performClick());
        assertEquals("تم تغيير السرعة إلى 8 Mb", Jobs.message(done));
        // Customer 1 is customers.get(0), and ProviderApi stores the speed code exactly as it was
        // sent.
        assertEquals("8", ProviderApi.customers.get(0).speed);
        ((android.support.v7.app.AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK on the success dialog is expected to finish the screen.
        Jobs.waitFor(screen::isFinishing);
    }

    @Test
    public void employmentOrderReachesTheServerAsWritten() throws Exception {
        userprofile profile = logIn("ahmad", "1234");
        profile.findViewById(R.id.order).performClick();
        EmploymentOrder screen = Jobs.next(profile, EmploymentOrder.class);

        // With nothing chosen and no description, the button shows the fill-all-fields message.
        Dialog none = Jobs.dialogAfter(() -> screen.findViewById(R.id.employmentorderBut).performClick());
        assertEquals("إملأ جميع الحقول", Jobs.message(none));
        none.dismiss();

        ((RadioButton) screen.findViewById(R.id.sales)).setChecked(true);
        ((EditText) screen.findViewById(R.id.descr)).setText("خبرة سنتين في المبيعات");
        Dialog done = Jobs.dialogAfter(() -> screen.findViewById(R.id.employmentorderBut).performClick());
        assertEquals("تم تسجيل طلبك بنجاح ", Jobs.message(done));
        String[] order = ProviderApi.employmentOrders.get(ProviderApi.employmentOrders.size() - 1);
        // The expected values are user id 1 (the logged-in customer), status "1" for the sales
        // choice, and the Arabic description unchanged, which checks the UTF-8 encoding on both
        // ends.
        assertArrayEquals(new String[]{"1", "1", "خبرة سنتين في المبيعات"}, order);
    }

    @Test
    public void closestPaymentCentreOrTheLocationSettings() throws Exception {
        userprofile profile = logIn("ahmad", "1234");
        // No provider has a last known location yet, so the click must open the settings alert.
        Dialog settings = Jobs.dialogAfter(() -> profile.findViewById(R.id.location_btn).performClick());
        assertEquals(profile.getString(R.string.gps_settings_msg), Jobs.message(settings));
        settings.dismiss();

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(33.514);
        here.setLongitude(36.316);
        // Only the network provider gets a fix, so this also exercises GPSTracker's fallback. The
        // closest centre is chosen by plain distance in degrees: the Bab Touma centre is off by
        // (-0.001, +0.002), about 0.0022, and every other centre is farther away.
        shadowOf((LocationManager) profile.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Dialog closest = Jobs.dialogAfter(() -> profile.findViewById(R.id.location_btn).performClick());
        assertEquals("باب توما - ساحة باب توما", Jobs.message(closest));
    }

    @Test
    public void logOutClearsTheSessionAndReturnsToTheLogin() throws Exception {
        userprofile profile = logIn("ahmad", "1234");
        profile.findViewById(R.id.sign_out_btn).performClick();
        Session session = new Session(profile);
        assertFalse(session.loggedin());
        // After logout the stored id reads back as 0.
        assertEquals(0, session.loginid());
        assertTrue(profile.isFinishing());
        Jobs.next(profile, home_page.class);
    }

    @Test
    public void paymentCentresByCityThenArea() throws Exception {
        Activity home = home();
        home.findViewById(R.id.payment_centers_btn).performClick();
        PaymentCenterList list = Jobs.next(home, PaymentCenterList.class);
        Spinner areas = list.findViewById(R.id.spinnerArea);

        ((Spinner) list.findViewById(R.id.my_spinner)).setSelection(6);
        Jobs.waitFor(() -> areas.getCount() > 1);
        // The spinner fills asynchronously, so the test waits for more than the placeholder entry.
        assertEquals("[اختر المنطقة, العزيزية, حلب القديمة]", list.area_spinner_string.toString());

        areas.setSelection(2);
        Jobs.waitFor(() -> !Jobs.text(list, R.id.Adress).isEmpty());
        // Each address is followed by a newline and a dashed separator line.
        assertEquals("حلب القديمة - باب الفرج\n-------------------------------------\n", Jobs.text(list, R.id.Adress));
    }

    @Test
    public void areaListParsing() throws Exception {
        // Built directly rather than through the launcher, so it needs no login and onPostExecute
        // can be fed replies by hand.
        PaymentCenterList list = Robolectric.buildActivity(PaymentCenterList.class).setup().get();
        list.area_spinner_string.clear();
        list.areas.clear();
        // Here "Result" is a JSON string that itself holds an array, and it still parses into two
        // areas. The first entry of areas is a "no" placeholder that matches the spinner's prompt.
        list.new HttpAsyncTask().onPostExecute("{\"Result\":\"[\\\"Old Town\\\",\\\"Malki\\\"]\"}");
        assertEquals("[اختر المنطقة, Old Town, Malki]", list.area_spinner_string.toString());
        assertEquals("no", list.areas.get(0).getName());

        list.area_spinner_string.clear();
        list.areas.clear();
        // A real empty array still adds one empty item after the prompt.
        list.new HttpAsyncTask().onPostExecute("{\"Result\":[]}");
        assertEquals("[اختر المنطقة, ]", list.area_spinner_string.toString());

        // An empty reply shows the same Connection Error toast as home_page.
        list.new HttpAsyncTask().onPostExecute("");
        assertEquals("Connection Error", ShadowToast.getTextOfLatestToast());
    }
}
