/*
 * Holds router line readings and turns them into display text, inside an AsyncTask that wraps
 * background work in a loading dialog. onPreExecute shows a ProgressDialog on act, and
 * onPostExecute shows a no-connection alert unless is_value is true, then dismisses the dialog.
 * Here doInBackground, Login and getInformation return "" or do nothing, so nothing in this class
 * sets is_value to true. act is static and shared by every instance, and each constructor
 * overwrites it. The dialogs and the text lookups all need act, so it must be set before execute
 * or any Result call.
 */
package com.bravovex.protech.pronet_v2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

import org.jsoup.select.Elements;

class Router extends AsyncTask<Activity, Void, String>{


    //static members
    public static  Activity act=null;
    public static double[] router_pbx_distance=  {0, 0.07, 0.15, 0.22, 0.29, 0.36, 0.43, 0.51, 0.58, 0.65, 0.72, 0.8, 0.87, 0.94,
            1.01, 1.09, 1.16, 1.23, 1.3, 1.38, 1.45, 1.52, 1.59, 1.67, 1.74, 1.81, 1.88, 1.96, 2.03, 2.1,
            2.17, 2.25, 2.32, 2.39, 2.46, 2.53, 2.61, 2.68, 2.75, 2.82, 2.9, 2.97, 3.04, 3.11, 3.19, 3.26,
            3.33, 3.4, 3.48, 3.55, 3.62, 3.69, 3.77, 3.84, 3.91, 3.98, 4.06, 4.13, 4.2, 4.27, 4.35, 4.42,
            4.49, 4.56, 4.63, 4.71, 4.78, 4.85, 4.92, 5, 5.07};






    //members
    public  String  Password="";
    public  String  SessionID="";
    public  String  URL="http://192.168.1.1";
    public  String  Username="";
    /**
     * Read in onPostExecute, where false means the no-connection alert is shown.
     */
    protected boolean is_value=false;
    public ProgressDialog progress;
    public  double valueAttenuation=0;
    public double valueSNRMargin=0;
    private String valueSpeed="";
    public Elements elements;
    public ArrayList<String> all_results;


    //constructor
    public Router(){
        URL="http://192.168.1.1";
        Username="admin";
        Password="admin";
        is_value=false;
        act=null;
    }
    public Router(Activity a){
        URL="http://192.168.1.1";
        Username="admin";
        Password="admin";
        is_value=false;
        act=a;
    }
    public Router(String url,String Username,String Password,Activity a){
        URL="http://"+url;
        this.Username=Username;
        this.Password=Password;
        is_value=false;
        act=a;
    }
    /**
     * Returns two entries: the value as text, then a string resource chosen by comparing it with
     * 70. Exactly 70 takes the second branch, while 72.5 yields "72.5" and rout_attinu_close_text.
     */
    public ArrayList<String> ResultLine_Attenuation(){
        ArrayList<String> attenuation_result=new ArrayList<>();
        if (valueAttenuation>70){
                attenuation_result.add(valueAttenuation+"");
                attenuation_result.add(act.getString(R.string.rout_attinu_close_text));

        }else{
                attenuation_result.add(valueAttenuation+"");
                attenuation_result.add(act.getString(R.string.rout_attinu_far_text));
        }
        return attenuation_result;
    }
    /**
     * The order is fixed: SNR value, SNR text, attenuation value, attenuation text, speed, so
     * readers index into five entries. The same list is kept in all_results.
     */
    public ArrayList<String> DisplayRouterSettingsResults(){
        ArrayList<String> results=new ArrayList<>();
        results.addAll(ResultSNRMargin());
        results.addAll(ResultLine_Attenuation());
        results.add(getValueSpeed());
        all_results=results;
        return results;
    }
    /**
     * The threshold 12 is exclusive: 12 maps to rout_snr_bad_text and 12.5 to rout_snr_good_text.
     * Concatenating a double gives text such as "15.0" for 15.
     */
    public ArrayList<String> ResultSNRMargin(){
        ArrayList<String> SNRMargin_result=new ArrayList<>();
        if (valueSNRMargin>12){
            SNRMargin_result.add(valueSNRMargin+"");
            SNRMargin_result.add(act.getString(R.string.rout_snr_good_text));
        }else{
            SNRMargin_result.add(valueSNRMargin+"");
            SNRMargin_result.add(act.getString(R.string.rout_snr_bad_text));
        }
        return SNRMargin_result;
    }
    public String Login(Context context){ return ""; }
    public void getInformation(){}


    /**
     * Appends the unit to the stored field itself, so later calls find "kbps" and do not add it
     * again. "2048" becomes "2048 kbps", and an unset speed becomes " kbps".
     */
    public String getValueSpeed() {
        if (!valueSpeed.contains("kbps"))
            valueSpeed=valueSpeed+" kbps";
        return valueSpeed;
    }

    public void setValueSpeed(String valueSpeed) {
        this.valueSpeed = valueSpeed;
    }

    @Override
    protected String doInBackground(Activity... params) { return ""; }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        show_loading();

    }
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Only is_value decides whether the alert appears; the loading dialog is dismissed in
        // either case.
        if (!is_value)
            show_no_connection_message();
        hide_loading();
    }
    /**
     * Replaces progress on each call, and hide_loading dismisses only the latest dialog, so show
     * must come before hide.
     */
    public void show_loading(){
        progress = new ProgressDialog(act);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();

    }
    public void hide_loading(){
        progress.dismiss();
    }
    public void show_no_connection_message(){
        // Posts to the UI thread, so it can be called from any thread; the OK button only closes
        // the dialog.
        act.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                builder.setTitle(act.getString(R.string.no_connection_title));
                builder.setMessage(act.getString(R.string.no_connection_msg))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {

                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

    }
}
