/*
 * Shows a full-screen web page whose address is read from the WEB_LINK preference, with JavaScript
 * turned on and a progress bar shown while each page loads.
 */
package com.ixtanix.mitiviin.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.storage.PrefsManager;

public class WebviewActivity extends AppCompatActivity {

    /**
     * Used by the WebViewClient callbacks below, so it is a field and not a local.
     */
    ProgressBar progressBar ;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_webview );

        // Same status-bar colouring as the profile screen: the Theme-aware getColor from API 23,
        // the older form on API 21 and 22, and nothing earlier.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor( getResources().getColor( R.color.b12, getTheme()));
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor( getResources().getColor( R.color.b12 ));
        }

        WebView webView = findViewById( R.id.webView );
        progressBar = findViewById( R.id.web_progress );

        PrefsManager.getInstance().init( this );
        // The URL comes only from stored preferences, so PrefsManager must be initialised with
        // this context first, as on the line above.
        String webLink = PrefsManager.getInstance().getString( "WEB_LINK" );


        // While a page loads, the WebView is kept INVISIBLE, holding its layout space, and the
        // progress bar is shown. The two are swapped back once the page has finished loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);

            }

        });
        // JavaScript is enabled before loadUrl so that the first page can already run its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(webLink);




    }
}
