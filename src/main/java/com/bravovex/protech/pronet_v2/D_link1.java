/*
 * Reads line statistics (SNR margin, attenuation and speed) from a router's status web page and
 * hands them to the router_result screen. The four-argument constructor passes the URL and
 * credentials to Router and builds the Basic auth token. The background step then calls
 * prepare_connection, fetches the page with con.get(), picks values from fixed table rows and
 * stores them in the inherited fields. Finally it starts router_result with all_results. is_value
 * records whether parsing succeeded.
 */
package com.bravovex.protech.pronet_v2;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class D_link1 extends Router {
    private final String TAG = "MY_DEBUGGING";

    /**
     * This is filled by set_base64_login, which only the four-argument constructor calls. With the
     * other constructors it must be called after the credentials are set, or the Authorization
     * header carries no token.
     */
    String base64login = "";
    Connection con = null;

    public D_link1() {
    }

    public D_link1(Activity act) {
        super(act);
    }

    public D_link1(String url, String Username, String Password, Activity act) {
        super(url, Username, Password, act);
        set_base64_login();
    }

    public void set_base64_login() {
        String login = Username + ":" + Password;
        // NO_WRAP keeps the encoded "user:password" on one line, because a trailing newline would
        // break the Authorization header value.
        base64login = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
    }

    /*
    * URI for statistics: <router URL>/statsifcwan.html
    * base64 for router
    * */
    @Override
    protected String doInBackground(Activity... params) {
        if (prepare_connection()) {
            if (con != null) {
                try {
                    Log.i(TAG, "trying document...");
                    Document doc = con.get();
                    Log.i(TAG, "after document");

                    // Every table row of the page is collected. A page with no rows sets is_value
                    // to false and skips parsing.
                    elements = doc.getElementsByTag("tr");
                    if (elements.size() == 0) {
                        is_value = false;
                    } else {
                        is_value = true;

                        // The values are taken by fixed position, from the third cell of row 22
                        // (SNR margin), row 23 (attenuation) and row 20 (speed). A page with fewer
                        // rows or cells throws IndexOutOfBoundsException, which is caught below
                        // and sets is_value to false.
                        String snr_margin = elements.get(22).getElementsByTag("td").get(2).text();
                        String attenuation = elements.get(23).getElementsByTag("td").get(2).text();

                        try {
                            // Cell text that is not numeric becomes 0.0 instead of stopping the
                            // parse.
                            valueAttenuation = Double.parseDouble(attenuation);
                        }catch (NumberFormatException nfe){
                            valueAttenuation = 0.0;
                        }

                        try {
                            valueSNRMargin = Double.parseDouble(snr_margin);
                        } catch (NumberFormatException nfe) {
                            valueSNRMargin = 0.0;
                        }
                        setValueSpeed(elements.get(20).getElementsByTag("td").get(2).text());
                        Log.i(TAG, "finished parsing");

                        // This is called before the intent is built, so whatever it leaves in
                        // all_results is what router_result receives under EXTRA_SESSION_ID.
                        DisplayRouterSettingsResults();
                        // Starting the next screen is posted to act's UI thread rather than run
                        // from this background step.
                        act.runOnUiThread(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(act, router_result.class);
                                intent.putStringArrayListExtra("EXTRA_SESSION_ID", all_results);
                                act.startActivity(intent);
                            }
                        });
                        Log.i(TAG, "DONE!!!");
                        is_value = true;
                    }
                } catch (IOException e) {
                    Log.i(TAG, "Cannot Connect", e);
                    e.printStackTrace();
                    Log.i(TAG, "End stacktrace");
                    is_value = false;
                } catch (NullPointerException e) {
                    Log.i(TAG, "Cannot Connect", e);
                    e.printStackTrace();
                    Log.i(TAG, "End stacktrace");
                    is_value = false;
                } catch (NumberFormatException | IndexOutOfBoundsException e){
                    Log.i(TAG, "Cannot Connect", e);
                    e.printStackTrace();
                    Log.i(TAG, "End stacktrace");
                    is_value = false;
                }
            } else {
                Log.i(TAG, "Connection returned null");
                is_value = false;
            }
        } else {
            Log.i(TAG, "Connection returned null");
            is_value = false;
        }



        // The result string is always empty, so callers learn the outcome through is_value.
        return "";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        Log.i(TAG, "onProgressUpdate");
    }

    /**
     * Builds a Jsoup GET with Basic auth and a 30-second timeout and tries it once with execute().
     * If that throws, it builds the same connection again without executing it and still returns
     * true. It returns false only when building throws. The page itself is fetched by con.get() in
     * doInBackground, where request errors are caught.
     */
    public boolean prepare_connection(){
        Log.i(TAG, "trying to connect...");
        try {
            con = Jsoup.connect(URL + "/statsifcwan.html")
                    .timeout(30000)
                    .method(Connection.Method.GET)
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .header("Authorization", "Basic " + base64login)
                    .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/535.2 (KHTML, like Gecko) Chrome/15.0.874.120 Safari/535.2");
            con.execute();
        } catch (Exception e) {
            try {
                con = Jsoup.connect(URL + "/statsifcwan.html")
                        .timeout(30000)
                        .method(Connection.Method.GET)
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .header("Authorization", "Basic " + base64login)
                        .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/535.2 (KHTML, like Gecko) Chrome/15.0.874.120 Safari/535.2");
                Log.i(TAG, "CONNECTED!!!");
            } catch (Exception e2) {
                e2.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
