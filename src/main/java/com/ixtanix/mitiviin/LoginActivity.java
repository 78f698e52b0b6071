/*
 * signIn posts the typed mobile and password as JSON to the login endpoint in a RequestTask tagged
 * "1001", remembering the mobile in a field. onResult parses the reply: on success it writes the
 * token and user details into PrefsManager and opens DashboardMainActivity in a fresh task;
 * otherwise it shows the error code and text. onCreate sets the application status to the first
 * state key each time the screen is created.
 */
package com.ixtanix.mitiviin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtanix.mitiviin.Activity.DashboardMainActivity;
import com.ixtanix.mitiviin.network.PrefKeys;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;
import com.ixtanix.mitiviin.storage.PrefsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in with mobile number and password. A right pair stores the session and the user's
 * details, as registration stores them, and opens the dashboard; a wrong one shows the server's
 * message.
 */
public class LoginActivity extends AppCompatActivity implements ResultCallback {

    public static final String LOGIN_URL = "https://api.streaming.example/write/api/v1.0/user/login";

    EditText mobileEdit, passwordEdit;
    TextView errorText, registerLink;
    Button signInButton;
    /**
     * Kept from signIn so onResult can store it; the fields read from the reply's data do not
     * include a mobile.
     */
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        PrefsManager.getInstance().init(this);
        PrefsManager.getInstance().putString(PrefKeys.applicationStatusKey, PrefKeys.stateKeys[0]);

        mobileEdit = findViewById(R.id.login_mobile_edit);
        passwordEdit = findViewById(R.id.login_password_edit);
        errorText = findViewById(R.id.login_error);
        signInButton = findViewById(R.id.login_button);
        registerLink = findViewById(R.id.login_register_link);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
                // Finishing removes the sign-in screen, so going back from registration does not
                // return here.
                finish();
            }
        });
    }

    public void signIn() {
        mobile = mobileEdit.getText().toString();
        // Any earlier error is hidden before each new attempt.
        errorText.setVisibility(View.GONE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("password", passwordEdit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask task = new RequestTask(this, true);
        task.callback = this;
        task.execute(LOGIN_URL, jsonObject.toString(), "POST1", "false", "1001");
    }

    @Override
    public void onResult(String result, String requestTag) {
        if (requestTag.equals("1001")) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.getBoolean("success")) {
                    JSONObject data = object.getJSONObject("data");
                    PrefsManager prefs = PrefsManager.getInstance();
                    prefs.init(this);
                    prefs.putString("token", data.getString("token"));
                    prefs.putString("user_id", data.getString("user_id"));
                    // Stored under both keys; OTPActivity and PaymentActivity read "mobile1", and
                    // PaymentActivity also reads the user_id, name and email written here.
                    prefs.putString("mobile1", mobile);
                    prefs.putString("mobile", mobile);
                    prefs.putString("name", data.getString("name"));
                    prefs.putString("email", data.getString("email"));
                    prefs.putString("country_code", data.getString("country_code"));

                    Intent intent = new Intent(LoginActivity.this, DashboardMainActivity.class);
                    // Clearing the task leaves the dashboard as its only screen, so back does not
                    // lead to sign-in again.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    // E.g. error_code 401 with data "Wrong password" shows "ERROR 401: Wrong
                    // password".
                    errorText.setText("ERROR " + object.getString("error_code") + ": " + object.getString("data"));
                    errorText.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // A reply that is not JSON, or lacks a key read above, is only logged: no message
                // is shown and the dashboard does not open.
                e.printStackTrace();
            }
        }
    }
}
