/*
 * Chooses an ApiClient method from the request-type string and runs it in doInBackground.
 * onPostExecute then hands the URL-decoded answer to the ResultCallback on the main thread. An
 * optional progress dialog is shown in onPreExecute and dismissed in onPostExecute. The fifth
 * param is echoed back to the callback, so one callback can tell several requests apart.
 */
package com.ixtanix.mitiviin.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.storage.DialogTimeUtils;
import com.ixtanix.mitiviin.utils.NetworkUtils;

import java.net.URLDecoder;

/**
 * Runs one request off the main thread. The params are url, JSON body, request type, refresh flag
 * and response tag, in that order. A null result reaches the callback's onFailure, not onResult.
 */
public class RequestTask extends AsyncTask<String, String, String> {
    /**
     * This context serves the progress dialog, ApiClient's token lookup and alerts, and the
     * network check after a failure.
     */
    public Context context;
    /**
     * Holds params[4], the caller's tag, not an HTTP status. It is set in doInBackground and read
     * in onPostExecute, which runs afterwards.
     */
    public String responseCode;
    /**
     * Must be set before execute, because onPostExecute calls it for every result.
     */
    public ResultCallback callback = null;
    /**
     * This is read only for an unknown request type. An AsyncTask instance executes once, so the
     * value is still null at that point, the result is null, and onFailure is called.
     */
    private String lastResult;
    private ProgressDialog progressDialog;
    boolean showProgress;


    public RequestTask(Context context,boolean showProgress) {
        this.context=context;
        this.showProgress=showProgress;
    }

    @Override
    protected String doInBackground(String... params) {
        // Passing fewer than five params makes the indexing below throw. The catch turns that into
        // null, which then reaches onFailure.
        try {
            String result = null;
            String baseUrl=params[0];
            String jsonObject=params[1];
            String requestType=params[2];
            String refreshToken=params[3];
            responseCode = params[4];

            // Type names are matched exactly and with case. For example, "post" falls through to
            // the unknown-type branch.
            if(requestType.equals("POST")) {

                result =  new ApiClient().post(baseUrl, jsonObject,context);

            } else  if(requestType.equals("GET1")) {

                result =  new ApiClient().getWithoutBody(baseUrl, context);

            }else  if(requestType.equals("POST1")) {

                result =  new ApiClient().postWithBody(baseUrl, jsonObject,context);

            }else  if(requestType.equals("GET")) {

               // Both branches call get, so the flag changes nothing here. It must still be
               // non-null, or equals throws and the result becomes null.
               if(refreshToken.equals("false")) {
                   result = new ApiClient().get(baseUrl, context);
               }else     {
                   result = new ApiClient().get(baseUrl, context);
               }
            }else if(requestType.equals("PUT")) {

                result =  new ApiClient().put(baseUrl, jsonObject,context);

            } else if(requestType.equals("BILLING_GET")) {
                // Only here does the flag choose a method: "false" uses getBilling, and any other
                // value uses get, which sends an equivalent request.
                if(refreshToken.equals("false")) {
                    result = new ApiClient().getBilling(baseUrl, context);
                }else     {
                    result = new ApiClient().get(baseUrl, context);
                }
            }else  if(requestType.equals("BILLING_POST")) {
                result =  new ApiClient().postBilling(baseUrl, jsonObject,context);
            } else {
                // unknown request type: keep the previous result
                return lastResult;
            }
            lastResult = result;
            return lastResult;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null)
            progressDialog.dismiss();
        if(result!=null) {
            try {
                // Undoes ApiClient's URLEncoder step, for example turning %7B back into { and +
                // back into a space.
                result = URLDecoder.decode(result, "UTF-8");

                callback.onResult(result,responseCode);
            } catch (Exception e) {
                // Exceptions from decoding or from the callback's own onResult land here. After
                // that the result is not delivered again, except for the "1016" tag.
                e.printStackTrace();

                // The alert appears only when there is no network at this moment. A failure with
                // the network up gets no message.
                if(!NetworkUtils.isNetworkAvailable(context)){
                    DialogTimeUtils.showAlert(context, context.getResources().getString(R.string.no_internet_msg_text));
                }

                // For tag "1016", onResult is called again with result as it stands. That is the
                // decoded text if decoding succeeded and the encoded text if decoding itself
                // threw.
                if ("1016".equals(responseCode)) {

                    callback.onResult(result, responseCode);
                }
            }
        } else {
            // Failures are marked by a null result, which covers every caught exception in
            // doInBackground and in the GET variants of ApiClient.
            callback.onFailure(responseCode);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog cannot be cancelled, so the back key does not close it, and it goes away only
        // through the dismiss in onPostExecute.
        if(showProgress) {
            //Initialize a new progress dialog
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            if (progressDialog != null)
                progressDialog.show();

        }
    }
}
