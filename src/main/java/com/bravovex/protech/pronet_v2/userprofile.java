/*
 * Shows the logged-in customer's profile and offers logout, an employment order screen, a speed
 * screen and a closest-payment-centre lookup. onCreate builds a profile URL from Session.loginid()
 * and hands it to HttpAsyncTask, whose background step calls getProfile and whose UI step parses
 * the JSON array into the text views. The location handler reads GPS coordinates and passes them
 * to HttpAsyncTask1, which posts them through SendLocation and shows the returned "id" with open.
 * Both network helpers return "" on failure after a toast from showConnectionError, so the later
 * JSON parse fails too and shows a second toast.
 */
package com.bravovex.protech.pronet_v2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ramotion.foldingcell.FoldingCell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class userprofile extends AppCompatActivity  {
    Button speed,stop,location;
    public  static int idd ;
    GPSTracker gps;
    Button btn_logout;
    Button btn_chspeed;
    Button btn_Employee_order;
    private Session session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);

        //init Folding cell
        final FoldingCell fc = findViewById(R.id.folding_cell);

        btn_logout = findViewById(R.id.sign_out_btn);
        btn_logout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logout();
                    }
                }
        );

        btn_Employee_order = findViewById(R.id.order);
        btn_Employee_order.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        order();
                    }
                }
        );



        fc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        Intent intent = getIntent();
        int id2 = intent.getIntExtra("id",0);

        // Session has to exist before the URL is built because loginid() supplies the last path
        // segment, and logout() later uses this same field.
        session = new Session(this);
        String url = "http://pronet.example/api/Customer_profile/"+session.loginid();

        // The request runs off the UI thread; the response string comes back to onPostExecute on
        // the UI thread.
        new HttpAsyncTask().execute(url);



    }




    /**
     * Runs on the background thread and joins the response lines with no separators, which leaves
     * JSON valid because line breaks are only whitespace there. Any protocol or I/O failure leaves
     * result as "", so callers get an empty string rather than an exception.
     */
    private String getProfile(String url){
        InputStream inputStream = null;
        String result = "";
        HttpClient httpclient = null;
        try {
// create HttpClient
            httpclient = new DefaultHttpClient();
// make GET request to the given URL
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpclient.execute(httpGet);
// receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();
// convert inputstream to string
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String l = null;
            while((l=bufferedReader.readLine())!=null){
                result +=l;
            }
            inputStream.close();

        }catch (ClientProtocolException e){
            // This runs inside doInBackground, so the toast is routed through showConnectionError
            // instead of being shown directly.
            showConnectionError();
        }catch (IOException ex){
            showConnectionError();
        }finally {
            // Runs on both success and failure; the null check covers a failure before the client
            // was assigned.
            if (httpclient != null) httpclient.getConnectionManager().shutdown();
        }
        return result;
    }

    // Toasts must be shown from the UI thread, not from a background task
    private void showConnectionError(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(userprofile.this, "Connection Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            return getProfile(params[0]);
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            try{
                TextView balance;
                TextView fullname;
                TextView Date_to_pay;
                TextView User_Name;
                TextView pass_text;

                TextView Mobile_text;
                TextView phone_text;


                balance = findViewById(R.id.balance_text_view);
                fullname = findViewById(R.id.fullname_text_view);
                Date_to_pay = findViewById(R.id.Date_to_pay_text_view);
                User_Name = findViewById(R.id.User_Name_text_view);
                pass_text = findViewById(R.id.pass_text_view);

                Mobile_text = findViewById(R.id.MobileUserNumber);
                phone_text= findViewById(R.id.Phonee);


                // Expects a top-level JSON array. Every element writes to the same views, so with
                // two objects the second one's values are what stays on screen, and an empty array
                // leaves the views unchanged. A missing key, or the "" returned after a network
                // failure, throws and ends in the Data Error toast.
                JSONArray Result = new JSONArray(result);
                for (int i = 0; i < Result.length(); i++) {
                    JSONObject profile = Result.getJSONObject(i);


                    String balanceValue = profile.getString("balance");
                    String fullnameValue = profile.getString("fullname");
                    String usernameValue = profile.getString("username");
                    String suspendDateValue = profile.getString("suspend_date");

                    String passwordValue = profile.getString("password");
                    String mobileValue = profile.getString("Mobile");
                    String phoneValue = profile.getString("phone");



                    balance.setText(balanceValue);
                    fullname.setText(fullnameValue);
                    Date_to_pay.setText(suspendDateValue);
                    User_Name.setText(usernameValue);

                    pass_text.setText(passwordValue);
                    Mobile_text.setText(mobileValue);
                    phone_text.setText(phoneValue);
                }

            } catch (Exception e) {
                Toast.makeText(userprofile.this, "Data Error", Toast.LENGTH_LONG).show();
            }
        }
    }




    /**
     * Takes a View, so it can be bound as a click handler. A failed canGetLocation() opens the
     * settings alert and sends nothing.
     */
    public void location(View view){

        gps = new GPSTracker(userprofile.this);

        if(gps.canGetLocation()){

            double latitude = gps.getLatitude();
            // String.valueOf gives the plain decimal form, so 31.95 becomes "31.95" in the form
            // body.
            String lat = String.valueOf(latitude);

            double longitude = gps.getLongitude();
            String lon = String.valueOf(longitude);


        String url = "http://pronet.example/api/Closest_Payment_Centers/Closest_Payemnt_Center";

            // The argument order url, lon, lat must match how HttpAsyncTask1 unpacks params[0],
            // params[1] and params[2].
            new HttpAsyncTask1().execute(url, lon, lat);

        }else{
            gps.showSettingsAlert();
        }


    }



    /**
     * POSTs the two coordinates as a URL-encoded form with the keys LongCoordinate and
     * LatCoordinate. Like getProfile, it returns the joined response lines, or "" after a
     * connection error.
     */
    private String SendLocation(String url, String lon , String lat) {
        InputStream is = null;
        String result = "";
        HttpClient httpClient = null;

        try{

            httpClient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("LongCoordinate", lon));
            nameValuePairs.add(new BasicNameValuePair("LatCoordinate", lat));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Making HTTP Request
            HttpResponse httpResponse = httpClient.execute(httpPost);

            // receive response as inputStream
            is = httpResponse.getEntity().getContent();

            // convert inputstream to string
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));

            String l = null;
            while((l=bufferedReader.readLine())!=null){
                result +=l;
            }
            is.close();

        }
        catch(ClientProtocolException e){
            showConnectionError();
        } catch (IOException e) {
            showConnectionError();
        } finally {
            // Releases the client's connections whether or not the request succeeded.
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
        return result;
    }




    public class  HttpAsyncTask1 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            return SendLocation(params[0], params[1], params[2]);
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {

            try{

                // Expects a single JSON object holding a string "id". An empty result, a
                // non-object body or a missing key all end in the Connection Error toast below, so
                // a network failure shows that toast twice.
                JSONObject Result = new JSONObject(result);
                String id = Result.getString("id");
                open(id);

            } catch (Exception e) {
                Toast.makeText(userprofile.this, "Connection Error" , Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Puts the given text in a modal dialog. The positive button's listener is empty because
     * AlertDialog buttons close the dialog on their own.
     */
    public void open(String res){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage(res)

                .setPositiveButton("موافق",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }




    /**
     * Starts Change_Speed with no extras and leaves this screen on the back stack.
     */
    public void speed(View view){
        Intent myintent =new Intent(userprofile.this,Change_Speed.class);
        startActivity(myintent);
    }


    public void order(){
        Intent myintent = new Intent(userprofile.this,EmploymentOrder.class);
        startActivity(myintent);
    }


    /**
     * The logged-in flag is cleared before the home page starts. finish() removes this profile
     * from the back stack, so Back cannot return to it.
     */
    public void logout(){
        session.setLoggedin(false);
        Intent i = new Intent(userprofile.this, home_page.class);
        startActivity(i);
        finish();
    }


}
