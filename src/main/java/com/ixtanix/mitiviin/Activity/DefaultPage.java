/*
 * Shows an error screen whose title and message come from the "error_number" and "error_msg"
 * preferences, plus the stored "Mac_id". A NetworkStateReceiver registered in onCreate and
 * unregistered in onDestroy shows or hides a network icon as connectivity changes. The retry
 * button restarts StartupActivity and closes this page, and the settings icon opens the system
 * Wi-Fi settings.
 */
package com.ixtanix.mitiviin.Activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.storage.NetworkStateReceiver;
import com.ixtanix.mitiviin.storage.PrefsManager;

import com.google.android.exoplayer2.util.Util;

public class DefaultPage extends AppCompatActivity implements NetworkStateReceiver.NetworkStateListener {

    TextView titleText;
    TextView messageText;
    ImageView settingsIcon;
    Button retryButton;
    TextView macDetailText;
    ImageView networkStatusIcon;
    private NetworkStateReceiver connectivityReceiver;

    /**
     * Called by NetworkStateReceiver through the listener registered in onCreate; the icon is
     * visible only while the receiver reports no connection.
     */
    @Override
    public void onDisconnected() {
        networkStatusIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnected() {
        networkStatusIcon.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default_page);
        networkStatusIcon = findViewById(R.id.network_status);
        settingsIcon = findViewById(R.id.app_list_page1);
        macDetailText = findViewById(R.id.de_mac_detail);
        TextView serialNoDetailText = findViewById(R.id.de_box_detail);
        titleText = findViewById(R.id.title_of_msg);
        messageText = findViewById(R.id.default_msg);
        retryButton = findViewById(R.id.retry_button);
        Util.getDrmUuid("widevine");

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() removes this page from the back stack so the retried startup flow does
                // not return here.
                Intent intent = new Intent(DefaultPage.this, StartupActivity.class);
                startActivity(intent);
                finish();
            }
        });

        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                // NEW_TASK starts the system settings screen as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        PrefsManager.getInstance().init(this);
        String errorNumber = PrefsManager.getInstance().getString("error_number");
        String errorMsg = PrefsManager.getInstance().getString("error_msg");
        String macId = PrefsManager.getInstance().getString("Mac_id");

        macDetailText.setText(macId);

        // The generic title "ERROR -<number>" stays for codes not listed below, and their message
        // is the stored "error_msg".
        titleText.setText("ERROR -" + errorNumber);

        // Known codes replace both title and message; for example "3002" shows "STB NOT
        // AUTHENTICATING" with a contact-provider message.
        if (errorNumber.equals("3001")) {
            titleText.setText("NETWORK CONNECTIVITY ISSUE");
            errorMsg = "Please Check if your STB is properly connected \n to the network point.";

        } else if (errorNumber.equals("3002")) {

            titleText.setText("STB NOT AUTHENTICATING");
            errorMsg = "Please Contact your Service Provider";

        } else if (errorNumber.isEmpty()) {
            titleText.setText("STB NOT ACTIVATED");
            errorMsg = ("Please Contact your Service Provider.");

        } else if (errorNumber.equals("3005")) {
            titleText.setText("TEMPORARILY DEACTIVATED");
            errorMsg = ("Your account is deactivated.\nPlease Contact your Service Provider.");
        }

        messageText.setText(errorMsg);

        connectivityReceiver = new NetworkStateReceiver();
        connectivityReceiver.addListener(this);
        // Listens for the system connectivity broadcast; it must be registered after addListener
        // so the first callback reaches this activity.
        this.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; unregistering before super.onDestroy keeps the
        // receiver from outliving the activity.
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }
}
