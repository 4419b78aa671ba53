/*
 * Shows a router's web page inside the app by reading the address passed under "router_ip",
 * prefixing plain http, and loading it in a JavaScript-enabled WebView.
 */
package com.bravovex.protech.pronet_v2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class web_view_page extends AppCompatActivity {
    private WebView webView;
    String router_ip;
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_page);



        router_ip =getIntent().getExtras().getString("router_ip");

        url ="http://" +router_ip;




        webView = findViewById(R.id.mainWebView);
        webView.getSettings().setJavaScriptEnabled(true);

    webView.loadUrl(url);

    }
}
