/*
 * Sends the signed-in user's application for one of two roles, together with a typed description,
 * to a remote endpoint. The button calls emorder. It turns the selected label into a status code,
 * reads the id from Session, shows the spinner and, if online, starts HttpAsyncTask. The task's
 * background step runs SendOrder to post the form and return the body. onPostExecute checks the
 * JSON for a Result field and shows a fixed confirmation dialog that closes the screen, or a toast
 * on failure.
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
import android.widget.Button;
import android.widget.EditText;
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

public class EmploymentOrder extends AppCompatActivity {
    Button employmentorderBut;
    private Session session;
    private ProgressBar spinner;
    public Button changespeedButton;
    private RadioGroup radioGroup;
    private RadioButton radioButton;
    private EditText Describtion,Notes;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employment_order);
        radioGroup = findViewById(R.id.RGorder);
        Describtion = findViewById(R.id.descr);
        spinner= findViewById(R.id.progressBarOr);
        // The spinner stays hidden until a request starts. The offline branch and both outcomes of
        // onPostExecute hide it again.
        spinner.setVisibility(View.GONE);
        employmentorderBut = findViewById(R.id.employmentorderBut);
        employmentorderBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emorder();
            }
        });
    }
    /**
     * Shows a dialog whose button only dismisses it, used for the offline and fill-fields
     * messages, so the activity stays open for another attempt.
     */
    public void open2(String text) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage(text);

        alertDialogBuilder.setPositiveButton("حسنا",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Returns false when getActiveNetworkInfo gives null. A network that is still connecting
     * counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    public void emorder() {
        try {
            // get selected radio button from radioGroup
            String status="0";
            // With nothing checked this is -1, findViewById gives null and getText throws. The
            // catch then shows the fill-fields message before the spinner is ever made visible.
            int selectedId = radioGroup.getCheckedRadioButtonId();
            // find the radiobutton by returned id
            radioButton = findViewById(selectedId);

            if (radioButton.getText().equals("فني تقني")){
              status="0";
        }else if(radioButton.getText().equals("مندوب مبيعات")){
              status="1";
        }
            // The description is only trimmed, so an empty description is still sent. The catch
            // message is reached by a missing role choice or another exception, not by empty text.
            String desc = Describtion.getText().toString().trim();
            session = new Session(this);
            int idint = session.loginid();
            // The int login id is sent as text, so 7 becomes "7".
            String id = "" + idint;
            spinner.setVisibility(View.VISIBLE);
            if (isOnline()) {
                // The order must match doInBackground, which passes params[0] to params[3] as url,
                // id, status and description.
                new HttpAsyncTask().execute("http://service.example/api/EmploymentOrder", id,status,desc);
            } else {
                spinner.setVisibility(View.GONE);
                open2("ليس لديك اتصال بالانترنت");
            }
        }catch (Exception ex){
            open2("إملأ جميع الحقول");
        }
    }
    /**
     * Runs from the task's background step. It posts User_ID, emp_status and Description as form
     * fields and joins the response lines with no separators. On ClientProtocolException or
     * IOException it posts a toast to the UI thread and returns what was read so far, usually "",
     * which onPostExecute then rejects.
     */
    private String SendOrder(String url, String id,String stat,String des) {

        InputStream inputStream = null;
        HttpResponse httpResponse;
        String result = "";
        HttpClient httpClient = null;
        try {
            httpClient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(url);
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("User_ID", id));
            nameValuePairs.add(new BasicNameValuePair("emp_status", stat));
            nameValuePairs.add(new BasicNameValuePair("Description",des));
            // UTF-8 is set explicitly so that non-Latin description text is encoded intact, rather
            // than with the entity's default charset.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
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
                    Toast.makeText(EmploymentOrder.this, "Connection Error", Toast.LENGTH_LONG).show();
                }
            });
        } catch (IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(EmploymentOrder.this, "Connection Error", Toast.LENGTH_LONG).show();
                }
            });
        } finally {
            // Each call creates its own client, so its connection manager is shut down on every
            // exit path.
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
        return result;

    }
    public class HttpAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return SendOrder(params[0], params[1],params[2],params[3]);
        }

        @Override
        protected void onPostExecute(String result) {
            try{
                JSONObject obj = new JSONObject(result);
                // The value is discarded, and the call only requires that Result exists. A missing
                // key or an unparsable body throws into the catch, which hides the spinner and
                // shows the toast.
                obj.getString("Result");
                spinner.setVisibility(View.GONE);
                open();
            }catch (Exception ex){
                spinner.setVisibility(View.GONE);
                Toast.makeText(EmploymentOrder.this, "Connection Error", Toast.LENGTH_LONG).show();
            }
        }
        /**
         * Shows a fixed success message whatever Result contained, and its button finishes the
         * activity.
         */
        public void open() {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EmploymentOrder.this);
                alertDialogBuilder.setMessage("تم تسجيل طلبك بنجاح ");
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
    }
}
