/*
 * Lets the user pick a city and then an area, and shows the payment-center addresses for that
 * area. onCreate fills two parallel lists, cities and city_spinner_string, with a prompt entry and
 * fixed city entries, then binds them to the first spinner. Choosing a real city starts
 * HttpAsyncTask, which posts the city id through PayCen and fills the parallel areas and
 * area_spinner_string lists for the second spinner. Choosing a real area starts HttpAsyncTask1,
 * which fetches through PayCenArea and writes the address list into txtid. Network calls run in
 * doInBackground, while list and view updates happen in onPostExecute on the UI thread.
 */
package com.bravovex.protech.pronet_v2;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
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

public class PaymentCenterList extends AppCompatActivity {
    Spinner mySpinner, mySpinner2;
    Area area;
    /**
     * Parallel to city_spinner_string: one spinner position indexes both lists, so entries must be
     * added to both in the same order.
     */
    ArrayList<City> cities;
    /**
     * Parallel to area_spinner_string in the same way; when filled, index 0 holds the placeholder
     * whose name is "no".
     */
    ArrayList<Area> areas;
    ArrayList<String> city_spinner_string, area_spinner_string;
    TextView txtid,mod;
    ArrayAdapter<String> adapter;
    RelativeLayout r;
    String urlp;
    ProgressBar pr;
    ScrollView SV;
    /**
     * Kept so that a newer city selection can cancel it; a cancelled AsyncTask does not run
     * onPostExecute, so its areas never reach the lists.
     */
    AsyncTask<String, Void, String> cityTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_payment);
        mySpinner = findViewById(R.id.my_spinner);
        mySpinner2 = findViewById(R.id.spinnerArea);
        r= findViewById(R.id.pronetbuttom);

        // setDropDownVerticalOffset exists only from API 16, so older devices skip both offsets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mySpinner.setDropDownVerticalOffset(75);
            mySpinner2.setDropDownVerticalOffset(10);
        }


        pr= findViewById(R.id.progressBarpaymentlist);
        SV= findViewById(R.id.payscrol);
        pr.setVisibility(View.GONE);
        cities = new ArrayList<City>();
        areas = new ArrayList<Area>();
        city_spinner_string = new ArrayList<String>();
        area_spinner_string = new ArrayList<String>();
        txtid= findViewById(R.id.Adress);
        mod= findViewById(R.id.modify);

        // The entry with id "0" is the prompt; the selection listener treats id "0" as no city
        // chosen and sends no request.
        City city;
        city = new City();
        city.setId("0");
        city.setName("اختر المدينة");
        cities.add(city);
        city_spinner_string.add("اختر المدينة");


        city = new City();
        city.setId("1");
        city.setName("دمشق");
        cities.add(city);
        city_spinner_string.add("دمشق");

        city = new City();
        city.setId("2");
        city.setName("ريف دمشق");
        cities.add(city);
        city_spinner_string.add("ريف دمشق");

        city = new City();
        city.setId("3");
        city.setName("درعا");
        cities.add(city);
        city_spinner_string.add("درعا");

        city = new City();
        city.setId("4");
        city.setName("السويداء");
        cities.add(city);
        city_spinner_string.add("السويداء");


        city = new City();
        city.setId("5");
        city.setName("القنيطرة");
        cities.add(city);
        city_spinner_string.add("القنيطرة");

        city = new City();
        city.setId("6");
        city.setName("حلب");
        cities.add(city);
        city_spinner_string.add("حلب");

        city = new City();
        city.setId("7");
        city.setName("الرقة");
        cities.add(city);
        city_spinner_string.add("الرقة");

        city = new City();
        city.setId("8");
        city.setName("إدلب");
        cities.add(city);
        city_spinner_string.add("إدلب");

        city = new City();
        city.setId("9");
        city.setName("حمص");
        cities.add(city);
        city_spinner_string.add("حمص");

        city = new City();
        city.setId("10");
        city.setName("حماة");
        cities.add(city);
        city_spinner_string.add("حماة");


        city = new City();
        city.setId("11");
        city.setName("اللاذقية");
        cities.add(city);
        city_spinner_string.add("اللاذقية");

        city = new City();
        city.setId("12");
        city.setName("طرطوس");
        cities.add(city);
        city_spinner_string.add("طرطوس");

        city = new City();
        city.setId("13");
        city.setName("دير الزور");
        cities.add(city);
        city_spinner_string.add("دير الزور");

        city = new City();
        city.setId("14");
        city.setName("الحسكة");
        cities.add(city);
        city_spinner_string.add("الحسكة");


        // Binding the adapter makes the spinner report position 0 once it lays out, which takes
        // the id "0" branch and seeds the area spinner with only its placeholder.
        initSpinner();

    }



    /**
     * The adapter reads city_spinner_string directly, so the list must be complete before this is
     * called.
     */
    public void initSpinner() {
        adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, city_spinner_string);

        mySpinner.setAdapter(adapter);
        mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {

             // The areas of a city chosen before are no longer wanted, so its request is dropped.
             if (cityTask != null) cityTask.cancel(false);
             // For a real city the area lists are emptied here, so HttpAsyncTask's onPostExecute
             // can append a fresh placeholder followed by the new results.
             if (!cities.get(position).getId().equals("0")){
                 pr.setVisibility(View.VISIBLE);
                 area_spinner_string.clear();
                 areas.clear();
                 txtid.setText("");
                 // The params are the URL and then the city id, which HttpAsyncTask.doInBackground
                 // reads as urls[0] and urls[1].
                 cityTask = new PaymentCenterList.HttpAsyncTask().execute("http://payments.example/api/PaymentCenter",cities.get(position).getId());
             }
                else{
                 pr.setVisibility(View.GONE);
                 area_spinner_string.clear();
                 areas.clear();
                 area = new Area();
                 area.setName("no");
                 areas.add(area);
                 area_spinner_string.add("اختر المنطقة");
                 initSpinner2();
             }

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }


    // Called from background threads, so the toast is posted to the UI thread
    private void showConnectionError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PaymentCenterList.this,"Connection Error",Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Runs on a worker thread and posts the city id as the form field city. On a connection or
     * read error it returns "" or whatever text was read so far; the JSON parse in onPostExecute
     * then fails and shows a second toast.
     */
    private String PayCen(String urlpaymentCenter, String id) {
        String result="";

        HttpClient httpClient = null;
        try {
            httpClient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(urlpaymentCenter);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

            nameValuePairs.add(new BasicNameValuePair("city",id));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            InputStream inputStream = httpResponse.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line;

            // readLine strips line terminators, so the body is rebuilt without them; the JSON
            // parser does not need them.
            while ((line = bufferedReader.readLine()) != null)
            {
                result+=line;
            }
            inputStream.close();
        }
        catch (ClientProtocolException e) {
            showConnectionError();
        }
        catch (IOException e) {
            showConnectionError();
        }
        finally {
            // Runs in finally, so the connections are released whether or not the request
            // succeeded; a new client is created for each call.
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
        return result;

    }

    /**
     * Rebinds the area spinner with a new adapter over area_spinner_string; callers must fill
     * areas and area_spinner_string first, in matching order.
     */
    public void initSpinner2() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, area_spinner_string);
        mySpinner2.setAdapter(adapter);
        mySpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Looked up by position in areas, which has to line up with the adapter's strings.
                // trim removes spaces left over from the comma split; for example, "A, B" yields "
                // B", which becomes "B".
                String areaName=areas.get(position).getName().trim();
               if (!areaName.equals("no"))
               {
                 try{
                     // While the request runs, the address text and its scroll view are hidden and
                     // mod is shown; HttpAsyncTask1's onPostExecute reverses this only on success.
                     txtid.setVisibility(View.GONE);
                     SV.setVisibility(View.GONE);
                     mod.setVisibility(View.VISIBLE);



                     txtid.setText("");
                     pr.setVisibility(View.VISIBLE);
                     // Spaces are rewritten to underscores, then the name is percent-encoded as
                     // UTF-8 for the A query value. For example, "Old Town" is sent as A=Old_Town.
                     String areaQuery= areaName.replace(" ", "_");
                     new PaymentCenterList.HttpAsyncTask1().execute("http://payments.example/api/PaymentArea/?A="+URLEncoder.encode(areaQuery, "UTF-8"));

                 }  catch (Exception ex){
                     // Also reached by UnsupportedEncodingException from URLEncoder.encode, whose
                     // message is shown as it is.
                     Toast.makeText( PaymentCenterList.this,ex.getMessage(), Toast.LENGTH_LONG).show();

                 }

                }


            }
            @Override public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }


  /**
   * Uses the same request and read pattern as PayCen, but the area is carried in the URL query, so
   * the posted form is empty. Returns "" or partial text on failure.
   */
  private String PayCenArea(String urlpaymentcenterAreaCode) {
        String result= "";

        HttpClient httpClient = null;
        try {
            httpClient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(urlpaymentcenterAreaCode);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            InputStream inputStream = httpResponse.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line;

            while ((line = bufferedReader.readLine()) != null)
            {
                result+=line;
            }
            inputStream.close();
        }
        catch (ClientProtocolException e) {
            showConnectionError();
        }
        catch (IOException e) {
            showConnectionError();
        }
        finally {
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
        return result;

    }


    /**
     * Loads the area names for one city; it expects two params, the URL and the city id.
     */
    public class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            return PayCen(urls[0],urls[1]);
        }
        @Override
        protected void onPostExecute(String result) {
            try{
                pr.setVisibility(View.GONE);
                // The placeholder is added before parsing, so after a parse failure the lists hold
                // only the placeholder, and initSpinner2 is not called to rebind the spinner.
                area = new Area();
                area.setName("no");
                areas.add(area);
                area_spinner_string.add("اختر المنطقة");
                // Result is read as a string, and the array punctuation is stripped by hand. For
                // example, ["North","South"] becomes North,South and then two entries. An empty
                // body from a failed request makes this constructor throw, which the catch below
                // handles.
                JSONObject jo=new JSONObject(result);
                String Results=jo.getString("Result").replace("\"","").replace("]","")
                        .replace("[","");
                String[] areaNames = Results.split(",");

                for (int i=0;i<areaNames.length;i++)
                {
                    area = new Area();
                    area.setName(areaNames[i]);
                    areas.add(area);
                    area_spinner_string.add(areaNames[i]);
                }
                initSpinner2();
            }catch (Exception ex){
                // Handles the JSONException from an empty or malformed body, including the ""
                // returned by PayCen after an error.
                Toast.makeText(PaymentCenterList.this,"Connection Error",Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Fetches and shows the addresses for one area; its only param is the full request URL.
     */
    public class HttpAsyncTask1 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            return PayCenArea(urls[0]);
        }
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        protected void onPostExecute(String result) {
            try{
                pr.setVisibility(View.GONE);
                // Applies the same stripping as HttpAsyncTask to ResultAdress. Each piece is
                // followed by a line break, a dashed rule and another line break, so ["A","B"] is
                // shown as A, a rule, B and a rule.
                JSONObject jo=new JSONObject(result);

                String Results=jo.getString("ResultAdress").replace("\"","").replace("]","")
                        .replace("[","");


                String AreaAdress = "";

                String[] addresses = Results.split(",");


                for (int i=0;i<addresses.length;i++)
                {
                    AreaAdress+= addresses[i];
                    AreaAdress += "\n";
                    AreaAdress += "-------------------------------------";
                    AreaAdress += "\n";
                }

                // Reached only after a successful parse; on failure mod stays visible and the
                // address views stay hidden.
                txtid.setVisibility(View.VISIBLE);
                mod.setVisibility(View.GONE);
                SV.setVisibility(View.VISIBLE);
                txtid.setText(AreaAdress);




            }catch (Exception ex){
                Toast.makeText(PaymentCenterList.this,"Connection Error",Toast.LENGTH_LONG).show();
            }

        }
    }


}
