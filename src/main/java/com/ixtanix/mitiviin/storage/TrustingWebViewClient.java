/*
 * Lets a WebView load HTML pages through jsoup instead of its own network stack, returning the
 * re-serialized document as a text/html response. When the fetch is skipped or fails, null is
 * returned and the WebView loads the resource itself.
 */
package com.ixtanix.mitiviin.storage;

import android.annotation.TargetApi;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;

public class TrustingWebViewClient extends WebViewClient {

    // Fetches HTML pages directly; scripts, styles and images are left to the WebView
    private WebResourceResponse fetchResponse(String url) {
        // These are plain substring tests on the whole URL, so data.json (which contains .js), or
        // a URL with .png in its query, is also left to the WebView.
        if (url.contains("http") && !url.contains(".js") && !url.contains(".css")
                && !url.contains(".tiff") && !url.contains(".jpg")
                && !url.contains(".png") && !url.contains(".gif")) {
            try {
                org.jsoup.Connection connection = org.jsoup.Jsoup.connect(url);
                connection.ignoreContentType(true);
                connection.timeout(30000);
                // Because HTTP errors are not ignored, an error status throws, the catch returns
                // null, and the WebView loads the page itself.
                connection.ignoreHttpErrors(false);
                // The page is parsed and re-serialized, so the WebView receives jsoup's rendering
                // of the document, not the server's exact bytes.
                byte[] byteArray = connection.get().toString().getBytes();
                ByteArrayInputStream is = new ByteArrayInputStream(byteArray);
                return new WebResourceResponse("text/html", "UTF-8", is);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // Only the page's own GET is fetched; its data requests, fonts and form posts reach the
        // WebView as they were sent.
        if (!request.isForMainFrame() || !"GET".equals(request.getMethod())) return null;
        WebResourceResponse response = fetchResponse(url);
        if (response != null) {
            Log.e("webClient", "");
            return response;
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = fetchResponse(url);
        if (response != null) {
            Log.e("webClient", "" + response.getReasonPhrase());
            return response;
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Pages whose certificate failed validation are not loaded
        handler.cancel();
    }
}
