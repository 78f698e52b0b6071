/*
 * Sends blocking HTTP calls through one OkHttpClient and returns each response body URL-encoded as
 * UTF-8, which RequestTask later decodes back. Every method first initialises PrefsManager with
 * the given context and sends the string stored under "token" as a "token" request header. A
 * non-200 status still returns the body, but first asks NetworkUtils to show a server-error alert.
 * The GET variants catch every exception and return null, while the POST and PUT variants let
 * exceptions reach the caller. execute() blocks the calling thread, which is why RequestTask calls
 * these methods from doInBackground.
 */
package com.ixtanix.mitiviin.network;

import android.content.Context;

import com.ixtanix.mitiviin.storage.PrefsManager;
import com.ixtanix.mitiviin.utils.NetworkUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    /**
     * This is the content type for every POST and PUT body, and it declares UTF-8, so OkHttp
     * encodes the json string as UTF-8 bytes.
     */
    public  static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    /**
     * Every call from this instance uses this client. RequestTask creates a new ApiClient, and so
     * a new client, for each request.
     */
    OkHttpClient httpClient;

    public ApiClient()
    {
        // The three limits apply separately. A connection may take up to 10 seconds, and each read
        // or write may then wait up to 10 seconds. A slow but steady response is therefore not cut
        // off by the read limit.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.writeTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    /**
     * Sends the same GET request as get, with the steps in a different order. RequestTask uses it
     * for BILLING_GET when the refresh flag is "false".
     */
    public String getBilling(String url, Context context)
    {
        PrefsManager.getInstance().init(context);
        String sessionToken = PrefsManager.getInstance().getString("token");

        Request.Builder requestBuilder = new Request.Builder();
        Request.Builder requestBuilder1=requestBuilder.url(url);
        requestBuilder1.header("token",sessionToken);

        Request request = requestBuilder1.build();

        try (Response response = httpClient.newCall(request).execute())
        {
            // A non-200 reply still goes on to return its body, so callers receive error payloads
            // as ordinary results and the alert is only a side effect.
            if (!(response.code() == 200)) {
                NetworkUtils.showAlertDialog(context, "Server Error " + response.code(), "There are issues connecting to server. Please try again.");
            }
            // Encoding turns the body into one URL-safe string. For example, a space becomes + and
            // { becomes %7B, and RequestTask reverses this with URLDecoder.
            return URLEncoder.encode(response.body().string(),"UTF-8");
        }
        catch(Exception e)
        {

            // Any failure here, such as a timeout, a refused connection or a null body, yields
            // null, and RequestTask passes that null to onFailure.
            return null;
        }
    }

    /**
     * This differs from get only by the extra builder step; in both, failures yield null rather
     * than throwing.
     */
    public String getWithoutBody(String url, Context context)  {
        PrefsManager.getInstance().init(context);
        String sessionToken = PrefsManager.getInstance().getString("token");
            Request.Builder requestBuilder = new Request.Builder();
            // This sets the method to GET explicitly. A new Request.Builder already defaults to
            // GET, so the request ends up the same as the one get builds.
            Request.Builder builder= requestBuilder.get();
            builder.header("token", sessionToken);
            Request request = builder.url(url).build();

            try (Response response = httpClient.newCall(request).execute()) {
                if (!(response.code() == 200)) {
                    NetworkUtils.showAlertDialog(context, "Server Error " + response.code(), "There are issues connecting to server. Please try again.");
                }
                return URLEncoder.encode(response.body().string(),"UTF-8");
            } catch (Exception e) {

                return null;
            }
    }

    /**
     * Callers must still handle the declared exception, even though the catch below turns every
     * failure, including that one, into null.
     */
    public String get(String url, Context context) throws UnsupportedEncodingException{
        PrefsManager.getInstance().init(context);
        String sessionToken = PrefsManager.getInstance().getString("token");
        Request.Builder requestBuilder = new Request.Builder();
        Request request = requestBuilder.url(url).header("token",sessionToken).build();
            try (Response response = httpClient.newCall(request).execute()) {
                if (!(response.code() == 200)) {
                    NetworkUtils.showAlertDialog(context, "Server Error " + response.code(), "There are issues connecting to server. Please try again.");
                }
                return URLEncoder.encode(response.body().string(),"UTF-8");
            } catch (Exception e) {

                return null;
            }
    }

    /**
     * Builds the same request as post. RequestTask calls it for the "BILLING_POST" type.
     */
    public String postBilling(String url, String json, Context context) throws IOException {
        PrefsManager.getInstance().init(context);
        String sessionToken = PrefsManager.getInstance().getString("token");

        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);

        Request.Builder requestBuilder = new Request.Builder();
        Request.Builder requestBuilder1 =requestBuilder.url(url);
        requestBuilder1.header("token",sessionToken);
        requestBuilder1.post(requestBody);
        Request request = requestBuilder1.build();
        // There is no catch here, so a timeout or connection error leaves as IOException.
        // RequestTask's doInBackground catches it and returns null.
        try (Response response = httpClient.newCall(request).execute()) {
            if (!(response.code() == 200)) {
                NetworkUtils.showAlertDialog(context, "Server Error " + response.code(), "There are issues connecting to server. Please try again.");
            }
            return URLEncoder.encode(response.body().string(),"UTF-8");
        }
    }

    /**
     * Builds the same request as post. RequestTask calls it for the "POST1" type, while post
     * serves "POST".
     */
    public String postWithBody(String url, String json, Context context) throws IOException{
        PrefsManager.getInstance().init(context);
        String sessionToken = PrefsManager.getInstance().getString("token");

        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);

        Request.Builder requestBuilder = new Request.Builder();
        Request.Builder requestBuilder1 =requestBuilder.url(url);
        requestBuilder1.header("token",sessionToken);
        requestBuilder1.post(requestBody);

        Request request = requestBuilder1.build();
        try (Response response = httpClient.newCall(request).execute()) {
            if (!(response.code() == 200)) {
                NetworkUtils.showAlertDialog(context, "Server Error " + response.code(), "There are issues connecting to server. Please try again.");
            }
            return URLEncoder.encode(response.body().string(),"UTF-8");
        }
    }

    public String post(String url, String json, Context context) throws IOException {
        PrefsManager.getInstance().init(context);
        String sessionToken = PrefsManager.getInstance().getString("token");

        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);

        Request.Builder requestBuilder = new Request.Builder();
        Request.Builder requestBuilder1 =requestBuilder.url(url);
        requestBuilder1.header("token",sessionToken);
        requestBuilder1.post(requestBody);
        Request request = requestBuilder1.build();
        try (Response response = httpClient.newCall(request).execute()) {
            if (!(response.code() == 200)) {
                NetworkUtils.showAlertDialog(context, "Server Error " + response.code(), "There are issues connecting to server. Please try again.");
            }
            return URLEncoder.encode(response.body().string(),"UTF-8");
        }
    }

    /**
     * Sends json with the PUT method and the token header. As in the POST variants, failures are
     * thrown instead of being turned into null.
     */
    public String put(String url, String json, Context context) throws IOException {
        PrefsManager.getInstance().init(context);
        String sessionToken = PrefsManager.getInstance().getString("token");
        RequestBody requestBody =RequestBody.create(JSON_MEDIA_TYPE, json);
        Request.Builder requestBuilder = new Request.Builder();
        Request.Builder requestBuilder1 = requestBuilder.url(url);
        requestBuilder1.header("token",sessionToken);
        requestBuilder1.put(requestBody);
        Request request = requestBuilder1.build();

        try (Response response = httpClient.newCall(request).execute()) {
            if (!(response.code() == 200)) {
               NetworkUtils.showAlertDialog(context, "Server Error " + response.code(), "There are issues connecting to server. Please try again.");
            }
            return URLEncoder.encode(response.body().string(),"UTF-8");
        }
    }
}
