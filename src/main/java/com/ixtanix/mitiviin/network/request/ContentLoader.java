/*
 * Loads the playlist items under one parent id and hands them to a ContentCallback. Connectivity
 * is checked first. The request then runs asynchronously through the shared Retrofit instance, so
 * results arrive in Retrofit's callbacks after loadContent has returned. Offline, HTTP-error and
 * connection-failure paths show a message through NetworkUtils instead of delivering a list.
 */
package com.ixtanix.mitiviin.network.request;

import android.content.Context;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.model.PlaylistItem;
import com.ixtanix.mitiviin.network2.ApiClient;
import com.ixtanix.mitiviin.network2.ContentDetailApi;
import com.ixtanix.mitiviin.network.listener.ContentCallback;
import com.ixtanix.mitiviin.utils.NetworkUtils;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentLoader {

    static {
        RequestLog.class.getSimpleName().toString();
    }

    public static void loadContent(final Context context, final String parentId, final ContentCallback callback) {
        boolean isConnected = NetworkUtils.isNetworkAvailable(context);
        String title;
        String message;
        if (isConnected) {
            // create an instance of the API interface
            ContentDetailApi api = ApiClient.getRetrofit().create(ContentDetailApi.class);
            // create a call to get the data
            Call<ResponseBody> call = api.fetchContentByParentId("Bearer YOUR_API_TOKEN", parentId);
            // Building the request, logging its URL or enqueueing can throw; the exception text is
            // then shown under the error title.
            try {
                NetworkUtils.logRequestUrl(call.request().url());
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only status 200 is parsed; any other code, including other 2xx codes,
                        // shows the server's reason phrase and calls onStart instead of onLoaded.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            try {
                                // The whole body is read into one string; an IO or malformed-JSON
                                // error is only printed, so neither callback method runs.
                                String json = response.body().string();
                                Type type = new com.google.gson.reflect.TypeToken<ArrayList<PlaylistItem>>(){}.getType();
                                // An empty body makes Gson return null, which reaches onLoaded as
                                // is.
                                ArrayList<PlaylistItem> list = new Gson().fromJson(json, type);
                                callback.onLoaded(list);
                            } catch (IOException | com.google.gson.JsonParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            NetworkUtils.showMessage(context, context.getResources().getString(R.string.error), response.message());
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        // The message is suppressed only when the call was cancelled and the
                        // throwable carries a message; onStart runs on every failure.
                        if(call == null || throwable.getLocalizedMessage() == null || !call.isCanceled()) {
                            NetworkUtils.showMessage(context, context.getResources().getString(R.string.error)
                                    , context.getResources().getString(R.string.unable_to_connect));
                        }
                        callback.onStart();
                    }
                });
                // Returning here skips the shared message below, which only the offline and
                // setup-error branches reach.
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
                message = ex.toString();
                title = context.getResources().getString(R.string.error);
            }
        } else {
            message = context.getResources().getString(R.string.no_internet_msg_text);
            title = "";
        }
        NetworkUtils.showMessage(context, title, message);
    }
}
