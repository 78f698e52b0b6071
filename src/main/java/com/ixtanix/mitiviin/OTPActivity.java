/*
 * onCreate sets the application status to the second state key and reads the mobile stored under
 * "mobile1" in PrefsManager, as LoginActivity does. verifyOtp posts that mobile with the typed
 * code, tagged "1002"; onResult opens PlanActivity on success or shows the server's error
 * otherwise.
 */
package com.ixtanix.mitiviin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtanix.mitiviin.network.PrefKeys;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;
import com.ixtanix.mitiviin.storage.PrefsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the one-time password sent to the registered mobile. A right code goes on to the plans;
 * a wrong one shows the server's message.
 */
public class OTPActivity extends AppCompatActivity implements ResultCallback {

    public static final String VERIFY_OTP_URL = "https://api.streaming.example/write/api/v1.0/user/verify_otp";

    EditText otpEdit;
    TextView sentToText, errorText;
    Button verifyButton;
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        PrefsManager.getInstance().init(this);
        PrefsManager.getInstance().putString(PrefKeys.applicationStatusKey, PrefKeys.stateKeys[1]);
        // Read once here; a number changed later in PrefsManager is not picked up until the screen
        // is created again.
        mobile = PrefsManager.getInstance().getString("mobile1");

        sentToText = findViewById(R.id.otp_sent_to);
        otpEdit = findViewById(R.id.otp_edit);
        errorText = findViewById(R.id.otp_error);
        verifyButton = findViewById(R.id.otp_verify_button);

        sentToText.setText("Enter the OTP sent to " + mobile);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyOtp();
            }
        });
    }

    public void verifyOtp() {
        // Hides the previous error before each attempt.
        errorText.setVisibility(View.GONE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("otp", otpEdit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask task = new RequestTask(this, true);
        task.callback = this;
        // The body is {"mobile": ..., "otp": ...}; onResult acts only on the same tag "1002".
        task.execute(VERIFY_OTP_URL, jsonObject.toString(), "POST1", "false", "1002");
    }

    @Override
    public void onResult(String result, String requestTag) {
        if (requestTag.equals("1002")) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.getBoolean("success")) {
                    // Finishing drops this screen, so back from the plans does not return to code
                    // entry.
                    startActivity(new Intent(OTPActivity.this, PlanActivity.class));
                    finish();
                } else {
                    // Same format as sign-in: "ERROR " plus error_code, a colon and the data text.
                    errorText.setText("ERROR " + object.getString("error_code") + ": " + object.getString("data"));
                    errorText.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // Unparsable replies or missing keys are only logged, leaving the error hidden.
                e.printStackTrace();
            }
        }
    }
}
