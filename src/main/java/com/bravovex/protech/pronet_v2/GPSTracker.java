/*
 * Reads a location once, when constructed, and never updates it afterwards. canGetLocation must be
 * checked before getLatitude or getLongitude, because both dereference the stored Location and
 * throw NullPointerException when neither provider had a cached fix. When there is no fix,
 * showSettingsAlert offers a dialog whose positive button opens the system location settings
 * screen. AccountJobsTest relies on the one-off read: a fix set after construction is seen only by
 * a new GPSTracker.
 */
package com.bravovex.protech.pronet_v2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Takes the last known location of the GPS provider, or else of the network provider.
 */
public class GPSTracker {
    private final Context context;
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getLastKnownLocation returns a cached fix, or null if there is none, so a GPS fix of any
        // age wins over a newer network fix.
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public void showSettingsAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(R.string.gps_settings_title);
        alertDialogBuilder.setMessage(R.string.gps_settings_msg);
        alertDialogBuilder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        // A null listener makes Cancel only dismiss the dialog.
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        alertDialogBuilder.create().show();
    }
}
