/*
 * Launcher activity. If Session reports a stored login, onCreate forwards to userprofile with the
 * stored id and finishes without building the form. Otherwise the login button runs HttpAsyncTask,
 * whose doInBackground calls Login off the main thread. onPostExecute then reads "id" from the
 * JSON reply on the main thread and decides between a Connection Error toast, a wrong-login
 * dialog, or saving the id in Session and opening the profile. The other three buttons open
 * PaymentCenterList, run D_link1 with the typed router fields, or open web_view_page with the
 * typed address.
 */
package com.bravovex.protech.pronet_v2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Launcher screen: the login form, the payment centres, and the check and admin page of the
 * home router. A logged-in customer goes straight on to the profile.
 */
public class home_page extends AppCompatActivity {
    private Session session;
    private EditText username, password, router_ip, router_user, router_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new Session(this);
        // The early return skips setContentView, so the EditText fields stay null in this branch;
        // the activity is finished inside openProfile.
        if (session.loggedin()) {
            openProfile(session.loginid());
            return;
        }
        setContentView(R.layout.home_page);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        router_ip = findViewById(R.id.router_ip);
        router_user = findViewById(R.id.router_user);
        router_pass = findViewById(R.id.router_pass);

        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of the arguments matters, because doInBackground reads them as url,
                // user and password. The username is trimmed, but the password is sent exactly as
                // typed.
                new HttpAsyncTask().execute("http://pronet.example/api/Login",
                        username.getText().toString().trim(), password.getText().toString());
            }
        });
        findViewById(R.id.payment_centers_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(home_page.this, PaymentCenterList.class));
            }
        });
        findViewById(R.id.router_check_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the address is trimmed; the router user and password are passed as typed.
                new D_link1(router_ip.getText().toString().trim(), router_user.getText().toString(),
                        router_pass.getText().toString(), home_page.this).execute();
            }
        });
        findViewById(R.id.router_page_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(home_page.this, web_view_page.class);
                intent.putExtra("router_ip", router_ip.getText().toString().trim());
                startActivity(intent);
            }
        });
    }

    /**
     * finish() takes this form out of the back stack, so Back from the profile does not return to
     * the login form.
     */
    private void openProfile(int id) {
        Intent intent = new Intent(home_page.this, userprofile.class);
        intent.putExtra("id", id);
        startActivity(intent);
        finish();
    }

    /**
     * Must run off the main thread, because it does network I/O. It returns the whole reply body,
     * or "" on any IOException. That empty string then fails JSON parsing in onPostExecute and
     * shows as Connection Error.
     */
    private String Login(String url, String user, String pass) {
        String result = "";
        HttpClient httpClient = null;
        try {
            httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("username", user));
            nameValuePairs.add(new BasicNameValuePair("password", pass));
            // The form values are percent-encoded as UTF-8 bytes, so non-ASCII user names reach
            // the server intact.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            InputStream inputStream = httpResponse.getEntity().getContent();
            // The reply is decoded with the platform's default charset.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Line breaks are dropped. A JSON body still parses without them.
                result += line;
            }
            inputStream.close();
        } catch (IOException e) {
            // Any partial body read before the failure is discarded, so onPostExecute sees only
            // "".
            result = "";
        } finally {
            // The finally block releases the client's connections on success and on failure alike.
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return Login(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            int id;
            try {
                // Any exception lands here: an empty reply, a body that is not JSON, or a missing
                // or non-numeric "id".
                id = new JSONObject(result).getInt("id");
            } catch (Exception ex) {
                Toast.makeText(home_page.this, "Connection Error", Toast.LENGTH_LONG).show();
                return;
            }
            // 0 is the no-match answer. For example, ProviderApi answers {"id":0} for a known user
            // with a wrong password.
            if (id == 0) {
                new AlertDialog.Builder(home_page.this)
                        .setMessage(R.string.wrong_login)
                        .setPositiveButton(R.string.ok, null)
                        .create().show();
                return;
            }
            // Session is written before openProfile so that the next launch takes the early return
            // in onCreate.
            session.setLoggedin(true);
            session.setLoginid(id);
            openProfile(id);
        }
    }
}
