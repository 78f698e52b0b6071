package com.ixtanix.mitiviin;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtanix.mitiviin.Activity.PaymentActivity;
import com.ixtanix.mitiviin.storage.TrustingWebViewClient;
import com.test.pg.secure.pgsdkv4.PaymentKeys;

public class PaymentWebViewActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_web_view);

        // Retrieve URL passed from the previous activity
        String url = getIntent().getStringExtra("url");

        // Initialize WebView
        webView = findViewById(R.id.paymentWebView);

        // Set up WebSettings
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        // Performance settings
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // Don't use cache, load fresh data

        // Storage settings
        webView.getSettings().setDomStorageEnabled(true); // Enable DOM storage
        webView.getSettings().setDatabaseEnabled(true); // Enable Web SQL database
        webView.getSettings().setAppCacheEnabled(true); // Enable appcache

        // Display settings
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // Scroll bars appear within the content
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false); // Allow autoplay of media without user gesture
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // Fit content to screen width
        webView.getSettings().setLoadWithOverviewMode(true); // Load pages zoomed out to fit the width
        webView.getSettings().setUseWideViewPort(true); // Honour the page's viewport meta tag

        // Set up WebViewClient to handle URL loading
        webView.setWebViewClient(new TrustingWebViewClient() {
            // The gateway ends on its return URL, whose query is its answer: hand it back and close
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(PaymentActivity.RETURN_URL)) return super.shouldOverrideUrlLoading(view, url);
                setResult(RESULT_OK, new Intent().putExtra(PaymentKeys.paymentResponseKey, Uri.parse(url).getEncodedQuery()));
                finish();
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        // Load the URL
        webView.loadUrl(url);

        // Handle file downloads
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Create a download request
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                // Set download request properties
                request.setMimeType(mimeType); // Set the MIME type of the file
                request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url)); // Set cookies for session handling
                request.addRequestHeader("User-Agent", userAgent); // Set user agent
                request.setDescription("Downloading file..."); // Set description of the download
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType)); // Set title of the download
                request.allowScanningByMediaScanner(); // Allow scanning by media scanner
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); // Show notification on completion
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType)); // Set destination directory and filename

                // Get DownloadManager system service
                DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

                // Enqueue the download request
                manager.enqueue(request);

                // Show a toast indicating download has started
                Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
            }
        });
    }

}
