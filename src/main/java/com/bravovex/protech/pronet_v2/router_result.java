/*
 * Expects the "EXTRA_SESSION_ID" string list to hold at least five entries in a fixed order,
 * indexes 0 to 4. A missing extra or a shorter list throws during onCreate. Index 2 must also
 * parse as a double, because the distance lookup uses it.
 */
package com.bravovex.protech.pronet_v2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the line check that D_link1 hands on: SNR margin value and text, attenuation value and
 * text, speed (Router.DisplayRouterSettingsResults), and the distance to the exchange looked up
 * in Router.router_pbx_distance by the attenuation in whole dB.
 */
public class router_result extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_result);
        ArrayList<String> results = getIntent().getStringArrayListExtra("EXTRA_SESSION_ID");

        ((TextView) findViewById(R.id.snr_value)).setText(getString(R.string.snr_margin, results.get(0)));
        ((TextView) findViewById(R.id.snr_text)).setText(results.get(1));
        ((TextView) findViewById(R.id.attenuation_value)).setText(getString(R.string.attenuation, results.get(2)));
        ((TextView) findViewById(R.id.attenuation_text)).setText(results.get(3));
        ((TextView) findViewById(R.id.speed_value)).setText(getString(R.string.line_speed, results.get(4)));

        // The table covers 0..70 dB; a longer line is shown as farther than its last entry.
        int dB = (int) Double.parseDouble(results.get(2));
        // The cast truncates, so 15.5 dB reads index 15, which RouterJobsTest expects to show as
        // 1.09. A value above the last index, such as 75, reads the last entry with "> " in front.
        int last = Router.router_pbx_distance.length - 1;
        String distance = (dB > last ? "> " : "") + Router.router_pbx_distance[Math.min(dB, last)];
        ((TextView) findViewById(R.id.distance_value)).setText(getString(R.string.distance, distance));
    }
}
