/*
 * Decides at startup which screen the box opens. onCreate clears the stored error and MAC, then
 * either asks for permissions or reads the MAC at once; both paths end in requestBoxStatus, whose
 * reply reaches onResult under the id "1016". When the server reports no error and a "CON"
 * customer, onResult saves the subscriber and operator details and opens VodActivity; otherwise it
 * opens DefaultPage with an error_number. Meanwhile retryRunnable acts as a timeout that also
 * leads to DefaultPage, and onResult cancels it once a reply is handled. PrefsManager is the
 * shared store that all these steps read and write.
 */
package com.ixtanix.mitiviin.Activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.VodActivity;
import com.ixtanix.mitiviin.utils.NetworkUtils;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;
import com.ixtanix.mitiviin.storage.NetworkStateReceiver;
import com.ixtanix.mitiviin.storage.PrefsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StartupActivity extends AppCompatActivity implements ResultCallback, NetworkStateReceiver.NetworkStateListener {

    private TextToSpeech textToSpeech; // Object of TextToSpeech
    /**
     * Counts how many times retryRunnable has fired: 0 on its first run, 1 after one online check.
     */
    int retryCount = 0;
    PrefsManager prefStore;
    /**
     * Created along with the activity, so retryRunnable is posted to and run on the main thread's
     * looper.
     */
    Handler handler = new Handler();

    private void buildBoxParams(String box_id, String operator_id) {
        Map<String, String> map = new HashMap<String, String>();

        map.put("Box_Id",box_id);
        map.put("Operator_Name",operator_id);
    }
    /**
     * Asks the server for this box's status, naming the box by its Mac_id. onResult handles the
     * "1016" answer.
     */
    private void requestBoxStatus(String macId) {
        // The MAC, already stripped of colons, forms the last path segment of the status URL.
        String api = "http://api.streaming.example:8000/read/api/v1.0/box/get_status/" + macId;
        RequestTask requestTask = new RequestTask(StartupActivity.this, false);
        requestTask.callback = this;
        // The last argument, "1016", is the id handed back to onResult, which ignores replies with
        // any other id.
        requestTask.execute(api, null, "GET1", "false", "1016");
    }
    /**
     * Walks every installed application, but killBackgroundProcesses can only be called for this
     * app's own package, and only when that package is not flagged as a system app.
     */
    public void killOwnBackgroundProcesses() {
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> processes = pm.getInstalledApplications(0);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Skips system apps and every package except this app's own
        for (ApplicationInfo info : processes) {
            if((info.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM){
                continue;
            }
            if(info.packageName.equals("com.ixtanix.mitiviin")) {
                activityManager.killBackgroundProcesses(info.packageName);
            }
        }
    }
    @Override
    public void onBackPressed() {
        //prevent back press
    }
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen_start);

        TextView deviceDetailText = findViewById(R.id.devicedetail);
        prefStore = PrefsManager.getInstance();
        prefStore.init(this);
        // Both keys are cleared first, so a value left from an earlier launch cannot reach
        // DefaultPage or the status request.
        PrefsManager.getInstance().putString("error_number", null);
        PrefsManager.getInstance().putString("Mac_id", null);

        // Below Android M, or when READ_PHONE_STATE is already granted, the MAC is read at once;
        // otherwise the status request waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 999 must match the check in onRequestPermissionsResult, which only
            // looks at whether the first permission in this array was granted.
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 999);
        } else {
            PrefsManager.getInstance().init(this);
            String finalMap = NetworkUtils.getMacAddress();
            // Removes the separators, so "AA:BB:CC:DD:EE:FF" is stored and sent as "AABBCCDDEEFF".
            finalMap = finalMap.replace(":", "");

            PrefsManager.getInstance().putString("Mac_id", finalMap);
            requestBoxStatus(finalMap);
        }
        killOwnBackgroundProcesses();
        // Starts the timeout. If the permission is denied, no request is sent, and this timer
        // alone moves the app on to DefaultPage.
        handler.postDelayed(retryRunnable, 4500);
    }




    /**
     * Fires 4.5 s after onCreate. If the device is offline, it opens DefaultPage with "3001" at
     * once; if online, it waits one more 4.5 s period, then opens DefaultPage with "3001" anyway,
     * about 9 s in total, unless onResult removed it first.
     */
    private Runnable retryRunnable = new Runnable() {
        public void run() {
            Intent intent;
            if (retryCount == 0) {
                if (NetworkUtils.isOnline(StartupActivity.this)) {
                    retryCount++;
                    handler.postDelayed(retryRunnable, 4500);
                } else {
                    handler.removeCallbacks(retryRunnable);
                    PrefsManager.getInstance().putString("error_number", "3001");
                    intent = new Intent(StartupActivity.this, DefaultPage.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                PrefsManager.getInstance().putString("error_number", "3001");
                intent = new Intent(StartupActivity.this, DefaultPage.class);
                startActivity(intent);
                finish();
            }
        }
    };
    @Override
    public void onPause(){

        // Shutdown TTS when
        // activity is paused
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onPause();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied or empty result sends no status request and leaves the move to retryRunnable.
        if (requestCode == 999 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PrefsManager.getInstance().init(this);
            String finalMap = NetworkUtils.getMacAddress();
            finalMap = finalMap.replace(":", "");

            PrefsManager.getInstance().putString("Mac_id", finalMap);
            requestBoxStatus(finalMap);
        }

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {
        // Any disconnect reported to this listener ends startup with error "3001", the same code
        // the timeout uses.
        PrefsManager.getInstance().putString("error_number","3001");
        Intent intent = new Intent(StartupActivity.this, DefaultPage.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResult(String result, String id) {
        if (id.equals("1016")) {
            Log.e("log", result);
            try {
                // Drops the first and last character of the reply, so a body such as
                // [{"STATUS":"0",...}] becomes a single JSON object. A reply shorter than two
                // characters throws here and takes the catch path.
                String symbolless = result.substring( 1, result.length() - 1);

                JSONObject object = new JSONObject(symbolless);

                String status = object.getString("STATUS");
                // For any STATUS other than "0", DefaultPage opens with error_number untouched.
                if (status.equals("0")) {

                    JSONObject jsonobject = object.getJSONArray("Response").getJSONObject(0);


                    // The server's error fields are saved before branching, so DefaultPage can
                    // show them when error_number is anything other than "NA".
                    PrefsManager.getInstance().putString("error_msg",jsonobject.getString("error_msg"));
                    PrefsManager.getInstance().putString("error_number",jsonobject.getString("error_number"));

                    if (jsonobject.getString("error_number").equals("NA")) {


                        if (jsonobject.getString("customer_status").equals("CON")) {

                            // getString throws for a missing key, so every field read here must be
                            // present, even those not stored later; one absent key sends the flow
                            // to the catch block.
                            String box_activation_flag = jsonobject.getString("box_activation_flag");
                            String session_id = jsonobject.getString("session_id");
                            String app_version_info = jsonobject.getString("app_version_info");
                            String app_url = jsonobject.getString("app_url");

                            String box_id = jsonobject.getString("boxid");
                            String userinfo_name = jsonobject.getString("userinfo_name");
                            String userinfo_contact = jsonobject.getString("userinfo_contact");
                            String userinfo_email = jsonobject.getString("userinfo_email");
                            String userinfo_address = jsonobject.getString("userinfo_address");
                            String operinfo_name = jsonobject.getString("operinfo_name");
                            String operinfo_code = jsonobject.getString("operinfo_code");
                            String operinfo_contact = jsonobject.getString("operinfo_contact");
                            String zone_id = jsonobject.getString("zone_id");
                            String fop = jsonobject.getString("fop");

                            buildBoxParams(box_id,operinfo_name);

                            // Calls init again before the writes. Here, Live and Pay Channels are
                            // set to null just before VodActivity opens.
                            PrefsManager.getInstance().init(this);
                            PrefsManager.getInstance().putString("app_version_info", app_version_info);
                            PrefsManager.getInstance().putString("app_url", app_url);
                            PrefsManager.getInstance().putString("boxid", box_id);
                            PrefsManager.getInstance().putString("zone_id", zone_id);
                            PrefsManager.getInstance().putString("userinfo_name", userinfo_name);
                            PrefsManager.getInstance().putString("userinfo_contact", userinfo_contact);
                            PrefsManager.getInstance().putString("userinfo_email", userinfo_email);
                            PrefsManager.getInstance().putString("userinfo_address", userinfo_address);
                            PrefsManager.getInstance().putString("operinfo_name", operinfo_name);
                            PrefsManager.getInstance().putString("operinfo_code", operinfo_code);
                            PrefsManager.getInstance().putString("operinfo_contact", operinfo_contact);

                            PrefsManager.getInstance().putString("Live", null);
                            PrefsManager.getInstance().putString("Pay Channels", null);

                            Intent intent = new Intent(StartupActivity.this, VodActivity.class);
                            startActivity(intent);
                            finish();

                        } else {
                            // A customer whose status is not "CON" gets error "3005".
                            PrefsManager.getInstance().putString("error_number","3005");
                            Intent intent = new Intent(StartupActivity.this, DefaultPage.class);
                            startActivity(intent);
                            finish();

                        }
                    } else {
                        Intent intent = new Intent(StartupActivity.this, DefaultPage.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(StartupActivity.this, DefaultPage.class);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The failure is told apart by connectivity: "3002" when still online, such as for
                // a malformed reply, and "3001" when offline.
                if (NetworkUtils.isOnline(StartupActivity.this)) {
                    PrefsManager.getInstance().putString("error_number","3002");
                } else {
                    PrefsManager.getInstance().putString("error_number","3001");
                }
                Intent intent = new Intent(StartupActivity.this, DefaultPage.class);
                startActivity(intent);
                finish();
            }
            // Runs after each branch for id "1016", so the timeout cannot start DefaultPage a
            // second time after this activity has already moved on.
            handler.removeCallbacks(retryRunnable);
        }

    }
}
