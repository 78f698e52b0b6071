package com.ixtanix.mitiviin.network.request;

import android.content.Context;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.model.PlaylistItem;
import com.ixtanix.mitiviin.network2.ApiClient;
import com.ixtanix.mitiviin.network2.ContentDetailApi;
import com.ixtanix.mitiviin.network.listener.ContentCallback;
import com.ixtanix.mitiviin.utils.NetworkUtils;

import f.b.c.f_2;

import i.g0;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import l.d_2;
import l.l_2;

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
            ContentDetailApi api = ApiClient.getRetrofit().d(ContentDetailApi.class);
            // create a call to get the data
            l.b<g0> call = api.fetchContentByParentId("Bearer YOUR_API_TOKEN", parentId);
            try {
                NetworkUtils.logRequestUrl(call.a().a());
                call.A(new d_2<g0>() {
                    @Override
                    public void a(l.b<g0> call, l_2<g0> rspns) {
                        if (rspns.b() == HttpURLConnection.HTTP_OK) {
                            try {
                                String json_object = rspns.a().I().toString();
                                Type type = new f.b.c.z.a<ArrayList<PlaylistItem>>(){}.e();
                                ArrayList<PlaylistItem> list = (ArrayList<PlaylistItem>) new f_2().i(json_object, type);
                                callback.onLoaded(list);
                            } catch (IOException ignore) {
                                ignore.printStackTrace();
                            }
                        } else {
                            NetworkUtils.showMessage(context, context.getResources().getString(R.string.error), rspns.d());
                            callback.onStart();
                        }
                    }

                    @Override
                    public void b(l.b<g0> call, Throwable throwable) {
                        if(call == null || throwable.getLocalizedMessage() == null || !call.D()) {
                            NetworkUtils.showMessage(context, context.getResources().getString(R.string.error)
                                    , context.getResources().getString(R.string.unable_to_connect));
                        }
                        callback.onStart();
                    }
                });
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
