package com.ixtanix.mitiviin.network;

import android.content.Context;

import com.ixtanix.mitiviin.storage.PrefsManager;
import com.ixtanix.mitiviin.utils.NetworkUtils;

import i.a0;
import i.d0;
import i.e0;
import i.f0;
import i.y;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/**
 * Each instance builds its own client. Every method sends the stored session token under "token"
 * and returns the response body URL-encoded, which RequestTask decodes.
 */
public class ApiClient {

    public  static final y JSON_MEDIA_TYPE = y.e("application/json; charset=utf-8");
    a0 httpClient;

    public ApiClient()
    {
        a0.a builder = new a0.a();
        builder.b(10L, TimeUnit.SECONDS);
        builder.H(10L, TimeUnit.SECONDS);
        builder.F(10L, TimeUnit.SECONDS);
        httpClient = builder.a();
    }

    public String getBilling(String url, Context context)
    {
        // Preferences are initialised with the caller's context before every token read.
        PrefsManager.getInstance().init(context);
        String sessionToken = PrefsManager.getInstance().getString("token");

        d0.a requestBuilder = new d0.a();
        d0.a requestBuilder1=requestBuilder.j(url);
        requestBuilder1.d("token",sessionToken);

        d0 request = requestBuilder1.b();

        // The response is closed when this block exits, including after the return.
        try (f0 response = httpClient.b(request).p())
        {
            // A non-200 status only shows an alert and the body is still returned, so callers
            // cannot tell errors from success by the result alone.
            if (!(response.p() == 200)) {
                NetworkUtils.showAlertDialog(context, "Server Error " + response.p(), "There are issues connecting to server. Please try again.");
            }
            // Encoding keeps the body intact through RequestTask's decode: "a b&c" becomes
            // "a+b%26c" and back.
            return URLEncoder.encode(response.a().I(),"UTF-8");
        }
        catch(Exception e)
        {

            // Any failure here yields null, which RequestTask treats as no result.
            return null;
        }
    }

    /**
     * This differs from get only by the extra builder step, and failures yield null rather than
     * throwing.
     */
    public String getWithoutBody(String url, Context context)  {
        PrefsManager.getInstance().init(context);
        String sessionToken = PrefsManager.getInstance().getString("token");
            d0.a requestBuilder = new d0.a();
            d0.a builder= requestBuilder.c();
            builder.d("token", sessionToken);
            d0 request = builder.j(url).b();

            try (f0 response = httpClient.b(request).p()) {
                if (!(response.p() == 200)) {
                    NetworkUtils.showAlertDialog(context, "Server Error " + response.p(), "There are issues connecting to server. Please try again.");
                }
                return URLEncoder.encode(response.a().I(),"UTF-8");
            } catch (Exception e) {

                return null;
            }
    }

    /**
     * This serves GET, and BILLING_GET when the refresh flag is not "false".
     */
    public String get(String url, Context context) throws UnsupportedEncodingException{
        PrefsManager.getInstance().init(context);
        String sessionToken = PrefsManager.getInstance().getString("token");
        d0.a requestBuilder = new d0.a();
        d0 request = requestBuilder.j(url).d("token",sessionToken).b();
            try (f0 response = httpClient.b(request).p()) {
                if (!(response.p() == 200)) {
                    NetworkUtils.showAlertDialog(context, "Server Error " + response.p(), "There are issues connecting to server. Please try again.");
                }
                return URLEncoder.encode(response.a().I(),"UTF-8");
            } catch (Exception e) {

                return URLEncoder.encode( null,"UTF-8");
            }
    }

    /**
     * Unlike getBilling and getWithoutBody, these body-sending methods do not catch; exceptions
     * reach RequestTask, which returns null.
     */
    public String postBilling(String url, String json, Context context) throws UnsupportedEncodingException {
        PrefsManager.getInstance().init(context);
        String sessionToken = PrefsManager.getInstance().getString("token");

        // The body is sent as JSON with a UTF-8 charset, so json must already be serialised text.
        e0 requestBody = e0.c(JSON_MEDIA_TYPE, json);

        d0.a requestBuilder = new d0.a();
        d0.a requestBuilder1 =requestBuilder.j(url);
        requestBuilder1.d("token",sessionToken);
        requestBuilder1.g(requestBody);
        d0 request = requestBuilder1.b();
        try (f0 response = httpClient.b(request).p()) {
            if (!(response.p() == 200)) {
                NetworkUtils.showAlertDialog(context, "Server Error " + response.p(), "There are issues connecting to server. Please try again.");
            }
            return URLEncoder.encode(response.a().I(),"UTF-8");
        }
    }

    public String postWithBody(String url, String json, Context context) throws UnsupportedEncodingException{
        PrefsManager.getInstance().init(context);
        String sessionToken = PrefsManager.getInstance().getString("token");

        e0 requestBody = e0.c(JSON_MEDIA_TYPE, json);

        d0.a requestBuilder = new d0.a();
        d0.a requestBuilder1 =requestBuilder.j(url);
        requestBuilder1.d("token",sessionToken);
        requestBuilder1.g(requestBody);

        d0 request = requestBuilder1.b();
        try (f0 response = httpClient.b(request).p()) {
            if (!(response.p() == 200)) {
                NetworkUtils.showAlertDialog(context, "Server Error " + response.p(), "There are issues connecting to server. Please try again.");
            }
            return URLEncoder.encode(response.a().I(),"UTF-8");
        }
    }

    public String post(String url, String json, Context context) throws UnsupportedEncodingException {
        PrefsManager.getInstance().init(context);
        String sessionToken = PrefsManager.getInstance().getString("token");

        e0 requestBody = e0.c(JSON_MEDIA_TYPE, json);

        d0.a requestBuilder = new d0.a();
        d0.a requestBuilder1 =requestBuilder.j(url);
        requestBuilder1.d("token",sessionToken);
        requestBuilder1.g(requestBody);
        d0 request = requestBuilder1.b();
        try (f0 response = httpClient.b(request).p()) {
            if (!(response.p() == 200)) {
                NetworkUtils.showAlertDialog(context, "Server Error " + response.p(), "There are issues connecting to server. Please try again.");
            }
            return URLEncoder.encode(response.a().I(),"UTF-8");
        }
    }

    /**
     * The token and encoding rules match post; only the builder call that attaches the body
     * differs.
     */
    public String put(String url, String json, Context context) throws UnsupportedEncodingException {
        PrefsManager.getInstance().init(context);
        String sessionToken = PrefsManager.getInstance().getString("token");
        e0 requestBody =e0.c(JSON_MEDIA_TYPE, json);
        d0.a requestBuilder = new d0.a();
        d0.a requestBuilder1 = requestBuilder.j(url);
        requestBuilder1.d("token",sessionToken);
        requestBuilder1.h(requestBody);
        d0 request = requestBuilder1.b();

        try (f0 response = httpClient.b(request).p()) {
            if (!(response.p() == 200)) {
               NetworkUtils.showAlertDialog(context, "Server Error " + response.p(), "There are issues connecting to server. Please try again.");
            }
            return URLEncoder.encode(response.a().I(),"UTF-8");
        }
    }
}
