/*
 * Passes WebView page events to a StatusCallback. hideLoading runs as soon as the client is built,
 * retry runs each time a page finishes, and showLoading runs on errors reported through the newer
 * error overload. Both error overloads log the error code and description.
 */
package com.ixtanix.mitiviin.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtanix.mitiviin.network.listener.StatusCallback;

public class WebViewErrorClient extends WebViewClient {
    StatusCallback webCallback;

    /**
     * webCallback must not be null, because hideLoading is called on it right away.
     */
    public WebViewErrorClient(Context context, StatusCallback webCallback) {
        this.webCallback = webCallback;
        webCallback.hideLoading();
    }

    private void logError(WebView view, int errorCode, String description, Uri url) {
        Log.e("errror", " " + errorCode + " " + description);
        String host = url.getHost(); //Returns the host of the underlying URL or null if it is undefined.
        String scheme = url.getScheme(); //Returns the scheme of the underlying URL or null if it is undefined.
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webCallback.retry();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        logError(view, errorCode, description, Uri.parse(failingUrl));
    }

    @TargetApi(android.os.Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // Only this API 23+ overload turns the loading indicator on; the older overload just logs.
        webCallback.showLoading();
        logError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Keeps navigation inside this view by loading the request's URL into it.
        view.loadUrl(request.getUrl().toString());
        return false;
    }
}
