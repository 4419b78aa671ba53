/*
 * Lets a signed-in user pick a connection speed from a radio group and sends that choice to a
 * remote speed-change endpoint. A button click runs SUBMITERADIO. It maps the checked label to a
 * speed code, reads the user id from Session, shows the spinner and, when a network is up, starts
 * HttpAsyncTask. The task's background step calls ChangeSpeed to post the form and return the raw
 * body. onPostExecute then parses the JSON Result field, hides the spinner and shows the text in a
 * dialog whose button closes the screen.
 */
package com.bravovex.protech.pronet_v2;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Change_Speed extends AppCompatActivity {

    private  Session session;
    public ImageButton changespeedButton;
    private RadioGroup radioSpeedGroup;
    private RadioButton radioSpeedButton;
    private ProgressBar spinner;
    public Change_Speed(){}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change__speed);
       // The spinner stays hidden until a request starts, and every path that ends a request sets
       // it back to GONE.
       spinner= findViewById(R.id.progressBar);
        spinner.setVisibility(View.GONE);
        changespeedButton = findViewById(R.id.ChangeSpeedButton);
        radioSpeedGroup = findViewById(R.id.RG);
        changespeedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SUBMITERADIO();
            }
        });
    }
 /**
  * Shows a message dialog whose button only dismisses it. Unlike open2, it leaves the activity
  * open so the user can try again.
  */
 public void open(String res) {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

    alertDialogBuilder.setMessage(res);

    alertDialogBuilder.setPositiveButton("موافق",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });

    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
}
    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then gives null.
     * A network that is still connecting already counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
public void SUBMITERADIO() {
   try {

       // get selected radio button from radioGroup
       int selectedId = radioSpeedGroup.getCheckedRadioButtonId();

        // find the radiobutton by returned id
       radioSpeedButton = findViewById(selectedId);
       // "-1" stays when the label matches none of the listed texts, and that value is still sent.
       // Otherwise the label picks the code: "512 Mb" gives "0" and "4 Mb" gives "4".
       String speed = "-1";
       if (radioSpeedButton.getText().equals("512 Mb")) { speed = "0"; }else if(radioSpeedButton.getText().equals("1 Mb")){ speed = "1"; }else if(radioSpeedButton.getText().equals("2 Mb")){ speed = "2"; }
       else if(radioSpeedButton.getText().equals("4 Mb")){ speed = "4"; }else if(radioSpeedButton.getText().equals("8 Mb")){ speed = "8"; }
       else if(radioSpeedButton.getText().equals("16 Mb")) {speed = "16"; }else if(radioSpeedButton.getText().equals("24 Mb")) {speed = "24";}
       session = new Session(this);
        // A Session is built on each submit, and the int login id is sent as text, so 42 becomes
        // "42".
        int idint = session.loginid();
        String id = ""+idint;
       // The spinner is shown before the connectivity check, which is why the offline branch hides
       // it again.
       spinner.setVisibility(View.VISIBLE);
       if (isOnline()) {
           // The argument order must match doInBackground, which reads params[0] as the url,
           // params[1] as the id and params[2] as the speed.
           new HttpAsyncTask().execute("http://service.example/api/Speed_change", id, speed);
       } else {
           spinner.setVisibility(View.GONE);
           open("ليس لديك اتصال بالانترنت");
       }
   }catch (Exception ex){
        // This is reached when nothing is checked. getCheckedRadioButtonId returns -1,
        // findViewById gives null and getText throws before the spinner is shown, so no request is
        // made.
        open("يرجى اختيار السرعة");
    }
    }
    /**
     * Runs from the task's background step. It posts uid and speed as form fields and joins the
     * body lines with no separators. On ClientProtocolException or IOException it posts a toast to
     * the UI thread and returns whatever was read so far, usually "", which onPostExecute then
     * fails to parse.
     */
    private String ChangeSpeed(String url, String id, String speed) {

        InputStream inputStream = null;
        HttpResponse httpResponse;
        String result = "";
        HttpClient httpClient = null;
        try {
            httpClient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(url);
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("uid", id));
            nameValuePairs.add(new BasicNameValuePair("speed", speed));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Post Request
            httpResponse = httpClient.execute(httpPost);
            inputStream = httpResponse.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            inputStream.close();
            return result;

        } catch (ClientProtocolException e) {
            // runs on the background thread, so the toast goes through the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Change_Speed.this, "Connection Error", Toast.LENGTH_LONG).show();
                }
            });
        } catch (IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Change_Speed.this, "Connection Error", Toast.LENGTH_LONG).show();
                }
            });
        } finally {
            // Each call creates its own client, so shutting down its connection manager here
            // releases the connection on success and on failure alike.
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
        return result;

    }
    public class HttpAsyncTask extends AsyncTask<String, Void, String> {



        @Override
        protected String doInBackground(String... params) {
            // This depends on execute being given exactly three strings in the order url, id,
            // speed.
            return ChangeSpeed(params[0], params[1],params[2]);

        }

        @Override
        protected void onPostExecute(String result) {
           try{
            // An empty or non-JSON body, or one with no Result key, throws here and lands in the
            // catch, which also hides the spinner.
            JSONObject obj = new JSONObject(result);
            String Result= obj.getString("Result");
            spinner.setVisibility(View.GONE);
               open2(Result);
        }catch (Exception ex){
            spinner.setVisibility(View.GONE);
            Toast.makeText(Change_Speed.this, "Connection Error", Toast.LENGTH_LONG).show();
        }
        }


        /**
         * Unlike open, its button finishes this activity once the server's message has been read.
         */
        public void open2(String res) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Change_Speed.this);

            alertDialogBuilder.setMessage( res);

            alertDialogBuilder.setPositiveButton("حسنا",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                           finish();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }}
