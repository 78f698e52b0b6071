/*
 * Runs the sign-up screen: it checks the name, phone, email and password fields as the user types
 * and, when all pass, saves them locally and posts them as JSON to the server. A country-code
 * spinner is filled from a fixed JSON list, and the activity tries to preselect the user's
 * country. To do so it asks for the fine location permission, then takes a fix from
 * LocationManager, a Play services location-settings check, or an IP geolocation call, turns the
 * coordinates into a country name with Geocoder, and finds that name in a region list read from
 * the comst.json asset. The registration reply, tagged "1005", comes back through onResult(String,
 * String), which opens the OTP screen or shows the server's error.
 */
package com.ixtanix.mitiviin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtanix.mitiviin.model.GeoLocation;
import com.ixtanix.mitiviin.model.Profile;
import com.ixtanix.mitiviin.model.Region;
import com.ixtanix.mitiviin.network.IpApiReceiver;
import com.ixtanix.mitiviin.network.RequestTask;
import com.google.android.gms.common.api.ResultCallback;
import com.ixtanix.mitiviin.storage.PrefsManager;
import com.ixtanix.mitiviin.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for four async sources: the Play services settings check, the
 * GoogleApiClient connection, RequestTask replies, and LocationManager updates registered in
 * findLastLocation.
 */
public class RegistrationActivity extends AppCompatActivity implements ResultCallback<LocationSettingsResult>,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        com.ixtanix.mitiviin.network.ResultCallback, LocationListener {

    Toolbar toolbar;
    TextView signInLink, phoneError, emailError, nameError, confirmPasswordError, termsText;
    Spinner countrySpinner;
    EditText nameEdit, phoneEdit, emailEdit, passwordEdit, confirmPasswordEdit;
    Button registerButton;
    Calendar calendar;
    /**
     * Each flag is set only by its field's text watcher and read only by the register button. They
     * start false, so a field the user never touches blocks registration.
     */
    boolean nameValid, phoneValid, emailValid, passwordMatches;
    /**
     * The name is rejected when find() sees an upper-case letter followed anywhere later by a
     * digit. For example, "Anna2" fails, while "anna2" and "Anna" pass. An empty name also passes.
     */
    Pattern namePattern = Pattern.compile("(([A-Z].*[0-9]))");
    String phonePattern = "^(?:(?:\\+|0{0,2})1(\\s*[\\-]\\s*)?|[0]?)?[6789]\\d{9}$", emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

    /**
     * Regions parsed from the comst.json asset. resolveCountryFromLocation uses an index into this
     * list as the spinner position.
     */
    List<Region> countryList = new ArrayList<>();
    /**
     * Tag for the permission request in onCreate; onRequestPermissionsResult matches on it.
     */
    private static final int REQUEST_ACCESS_FINE_LOCATION = 100;
    protected GoogleApiClient googleApiClient;
    protected LocationRequest locationRequest;

    /**
     * Spinner labels. They are built in the same order as countries, so spinner position i
     * describes countries.get(i).
     */
    List<String> dialingLabels = new ArrayList<>();
    ArrayAdapter countryAdapter;
    List<Profile> countries;
    /**
     * Dialing code of the current spinner item. It is written only by onItemSelected and sent with
     * the registration.
     */
    String countryCode;
    /**
     * Request code for startResolutionForResult. onActivityResult compares against it to pick up
     * the outcome of the settings dialog.
     */
    int requestCode = 100;

    @Override
    public void onBackPressed() {
        // Opens the login screen first; super.onBackPressed then finishes this activity, so back
        // always leads to login.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists from API 21. API 23 and up use the theme-aware getColor, API 21
        // and 22 use the older one-argument form, and older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.b12, this.getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.b12));
        }

        setContentView(R.layout.registration_activity);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        calendar = Calendar.getInstance();
        phoneError = findViewById(R.id.error_phone);
        emailError = findViewById(R.id.error_mail);
        nameError = findViewById(R.id.error_name);
        TextView passwordError = findViewById(R.id.error_pass_one);
        confirmPasswordError = findViewById(R.id.error_pass_two);
        countrySpinner = findViewById(R.id.spinner_country_rgt);
        termsText = findViewById(R.id.tv_t_and_c);

        nameEdit = findViewById(R.id.reg_fname_edit);
        phoneEdit = findViewById(R.id.reg_phone_edit);
        emailEdit = findViewById(R.id.reg_email_edit);
        passwordEdit = findViewById(R.id.reg_password_edit);
        confirmPasswordEdit = findViewById(R.id.reg_co_password_edit);
        registerButton = findViewById(R.id.reg_register_button);
        signInLink = findViewById(R.id.rg_tvRegister_signin);
        signInLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
                // The clear-task flags make login the only activity in the new task, and finish()
                // drops this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }
        });
        loadCountryCodes();

        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTermsDialog();
            }
        });

        countryAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item, dialingLabels);
        countryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both user taps and setSelection calls from resolveCountryFromLocation land here.
                // The position indexes countries because the labels were built in the same order.
                Profile country = null;
                if (position >= 0) {
                    country = countries.get(position);
                }

                countryCode = country.getDialingCode();
                Log.e("countryCode", position + "  " + country.getDialingCode());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Length is checked before the pattern, so a 21-character name shows the length
                // message even when it would also fail the pattern.
                if (s.length() > 20) {
                    nameError.setVisibility(View.VISIBLE);
                    nameError.setText("Maximum character length is 20");
                    nameValid = false;
                } else {
                    if (!namePattern.matcher(s.toString()).find()) {
                        nameError.setVisibility(View.GONE);
                        nameError.setText(null);
                        nameValid = true;
                    } else {
                        nameError.setVisibility(View.VISIBLE);
                        nameError.setText("Enter the correct Name");
                        nameValid = false;
                    }
                }
            }
        });

        // Region names are loaded before the permission prompt so that countryList is filled
        // before any location callback tries to match a country.
        loadRegions();
        // The answer arrives asynchronously in onRequestPermissionsResult, which starts the
        // location lookup.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_FINE_LOCATION);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // matches() tests the whole text against phonePattern, so extra spaces or letters
                // make it fail.
                if (s.toString().matches(phonePattern)) {
                    phoneValid = true;
                    phoneError.setVisibility(View.GONE);
                } else {
                    phoneError.setVisibility(View.GONE);
                    phoneError.setText("Enter the correct number");
                    phoneValid = false;
                }
            }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().matches(emailPattern)) {
                    emailError.setVisibility(View.GONE);
                    emailValid = true;
                } else {
                    emailError.setVisibility(View.VISIBLE);
                    emailError.setText("Enter the correct EMail ID. ");
                    emailValid = false;
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the match whenever the first password changes. Without this, editing
                // it after the confirmation would leave passwordMatches at its old value.
                passwordMatches = s.toString().equals(confirmPasswordEdit.getText().toString());
            }
        });

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirmation watcher also writes passwordMatches. Whichever field changed
                // last decides its value.
                String passwordOne = s.toString();
                if (passwordEdit.getText().toString().equals(passwordOne)) {
                    confirmPasswordError.setVisibility(View.GONE);
                    passwordMatches = true;
                } else {
                    confirmPasswordError.setText("Password dose not match");
                    passwordMatches = false;
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order name, phone, email, password. Only the first failing
                // field shows its error, and submitRegistration runs only when all four flags are
                // true.
                if (nameValid) {
                    nameError.setVisibility(View.GONE);
                    if (phoneValid) {
                        phoneError.setVisibility(View.GONE);
                        if (emailValid) {
                            emailError.setVisibility(View.GONE);
                            if (passwordMatches) {
                                confirmPasswordError.setVisibility(View.GONE);
                                submitRegistration();


                            } else {
                                confirmPasswordError.setVisibility(View.VISIBLE);
                                confirmPasswordError.setError("Enter the correct password");
                            }

                        } else {
                            emailError.setVisibility(View.VISIBLE);
                            emailError.setError("Enter the correct EMail ID.");
                        }
                    } else {
                        phoneError.setVisibility(View.VISIBLE);
                        phoneError.setError("Enter a correct phone.");
                    }
                } else {
                    nameError.setVisibility(View.VISIBLE);
                    nameError.setError("Enter the correct name");
                }
            }
        });

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The RESULT_OK branch means the user accepted the location-settings change, so a device
        // fix is tried. Any other result falls back to IP-based geolocation.
        if (requestCode == this.requestCode) {

            if (resultCode == RESULT_OK) {

                fetchLocationDelayed();

            } else {
                fetchLocationFromServer();
            }
        }

    }

    /**
     * Waits 3000 ms on a Handler bound to the calling thread's looper, then reads a last-known
     * fix. When no fix exists yet, nothing happens here. findLastLocation has still registered
     * this activity for updates, so onLocationChanged may set the country later.
     */
    public void fetchLocationDelayed() {

        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {

                Location loc = findLastLocation();
                if (loc != null) {

                    // Only an available fix is geocoded. A null result leaves the spinner on its
                    // current item.
                    resolveCountryFromLocation(loc.getLatitude(), loc.getLongitude());
                }
            }

        }, 3000L);
    }

    /**
     * Runs for every update from providers registered in findLastLocation, which were asked for
     * fixes every 1000 ms with a 0 m minimum distance. Each update geocodes again and may reselect
     * the spinner.
     */
    @Override
    public void onLocationChanged(Location location) {

        resolveCountryFromLocation(location.getLatitude(), location.getLongitude());

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Parses the fixed country list into parallel lists: dialingLabels for display and countries
     * for lookup. Clearing the item listener first keeps selection events from reaching
     * onItemSelected while the lists are being replaced.
     */
    public void loadCountryCodes() {
        countrySpinner.setOnItemSelectedListener(null);
        JSONObject object;

        // The entries' order becomes the spinner order, so the first entry (India, dialing "91")
        // is at position 0, the spinner's default selection.
        String value = "{\n    \"data\": [\n        {\n            \"_id\": \"600e809d56ac709cc3953199\",\n            \"country\": \"India\",\n            \"code\": \"IN\",\n            \"dialing\": \"91\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc3953139\",\n            \"country\": \"Australia\",\n            \"code\": \"AU\",\n            \"dialing\": \"61\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc395313b\",\n            \"country\": \"Austria\",\n            \"code\": \"AT\",\n            \"dialing\": \"43\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc3953142\",\n            \"country\": \"Bahrain\",\n            \"code\": \"BH\",\n            \"dialing\": \"973\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc3953144\",\n            \"country\": \"Bangladesh\",\n            \"code\": \"BD\",\n            \"dialing\": \"880\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc3953147\",\n            \"country\": \"Belgium\",\n            \"code\": \"BE\",\n            \"dialing\": \"32\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc3953159\",\n            \"country\": \"Canada\",\n            \"code\": \"CA\",\n            \"dialing\": \"1\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc395316e\",\n            \"country\": \"Denmark\",\n            \"code\": \"DK\",\n            \"dialing\": \"45\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc395317d\",\n            \"country\": \"France\",\n            \"code\": \"FR\",\n            \"dialing\": \"33\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc3953184\",\n            \"country\": \"Germany\",\n            \"code\": \"DE\",\n            \"dialing\": \"49\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc3953187\",\n            \"country\": \"Gibraltar\",\n            \"code\": \"GI\",\n            \"dialing\": \"350\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc3953189\",\n            \"country\": \"Greece\",\n            \"code\": \"GR\",\n            \"dialing\": \"30\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc3953198\",\n            \"country\": \"Hong Kong\",\n            \"code\": \"HK\",\n            \"dialing\": \"852\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc395319a\",\n            \"country\": \"Indonesia\",\n            \"code\": \"ID\",\n            \"dialing\": \"62\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc395319e\",\n            \"country\": \"Ireland\",\n            \"code\": \"IE\",\n            \"dialing\": \"353\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc395319f\",\n            \"country\": \"Italy\",\n            \"code\": \"IT\",\n            \"dialing\": \"39\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc39531a2\",\n            \"country\": \"Jordan\",\n            \"code\": \"JO\",\n            \"dialing\": \"962\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc39531a6\",\n            \"country\": \"Kenya\",\n            \"code\": \"KE\",\n            \"dialing\": \"254\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc39531a8\",\n            \"country\": \"Kuwait\",\n            \"code\": \"KW\",\n            \"dialing\": \"965\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc39531b7\",\n            \"country\": \"Malaysia\",\n            \"code\": \"MY\",\n            \"dialing\": \"60\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc39531bd\",\n            \"country\": \"Mauritius\",\n            \"code\": \"MU\",\n            \"dialing\": \"230\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc39531cb\",\n            \"country\": \"Nepal\",\n            \"code\": \"NP\",\n            \"dialing\": \"977\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc39531cc\",\n            \"country\": \"Netherlands\",\n            \"code\": \"NL\",\n            \"dialing\": \"31\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc39531cf\",\n            \"country\": \"New Zealand\",\n            \"code\": \"NZ\",\n            \"dialing\": \"64\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc39531d5\",\n            \"country\": \"Oman\",\n            \"code\": \"OM\",\n            \"dialing\": \"968\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc39531e1\",\n            \"country\": \"Portugal\",\n            \"code\": \"PT\",\n            \"dialing\": \"351\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc39531e4\",\n            \"country\": \"Qatar\",\n            \"code\": \"QA\",\n            \"dialing\": \"974\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc39531f2\",\n            \"country\": \"Saudi Arabia\",\n            \"code\": \"SA\",\n            \"dialing\": \"966\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc39531f6\",\n            \"country\": \"Singapore\",\n            \"code\": \"SG\",\n            \"dialing\": \"65\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc39531fc\",\n            \"country\": \"South Africa\",\n            \"code\": \"ZA\",\n            \"dialing\": \"27\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc39531fe\",\n            \"country\": \"Sri Lanka\",\n            \"code\": \"LK\",\n            \"dialing\": \"94\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc3953205\",\n            \"country\": \"Switzerland\",\n            \"code\": \"CH\",\n            \"dialing\": \"41\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc3953217\",\n            \"country\": \"United Arab Emirates (UAE)\",\n            \"code\": \"AE\",\n            \"dialing\": \"971\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc3953218\",\n            \"country\": \"United Kingdom\",\n            \"code\": \"GB\",\n            \"dialing\": \"44\",\n            \"status\": \"active\"\n        },\n        {\n            \"_id\": \"600e809d56ac709cc3953219\",\n            \"country\": \"United States\",\n            \"code\": \"US\",\n            \"dialing\": \"1\",\n            \"status\": \"active\"\n        }\n    ],\n    \"success\": true\n}";

        try {
            object = new JSONObject(value);
            JSONArray jsonArray = object.getJSONArray("data");
            countries = new ArrayList<>();
            dialingLabels = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);

                // Label format is two spaces, "+", the code, three spaces, then the name, for
                // example "  +91   India".
                dialingLabels.add("  +" + jObject.getString("dialing") + "   " + jObject.getString("country"));
                Profile country = new Profile();
                // The Profile receives the id, country name, ISO code, dialing code and status
                // through onRetry, onLoadEnd, onLoadStart, setDialingCode and onCancel, in that
                // order.
                country.onRetry(jObject.getString("_id"));
                country.onLoadEnd(jObject.getString("country"));
                country.onLoadStart(jObject.getString("code"));
                country.setDialingCode(jObject.getString("dialing"));
                country.onCancel(jObject.getString("status"));
                countries.add(country);
            }
        } catch (JSONException e) {
            // On a parse error, the lists keep every entry added before the failing one.
            e.printStackTrace();
        }
    }

    /**
     * Converts the comst.json text into a list of Region with Gson, using a TypeToken to keep the
     * generic element type. If anything throws, countryList keeps its previous value, which starts
     * as an empty list.
     */
    private void loadRegions() {
        try {
            Type type = new TypeToken<ArrayList<Region>>() {
            }.getType();
            countryList = new Gson().fromJson(readCountryJson(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Prefers GPS over the network provider. For each enabled provider it tries, it registers this
     * activity for 1000 ms updates and returns that provider's last-known fix if one exists. It
     * returns null when both providers are disabled or neither has a cached fix. The annotation
     * only silences lint's permission check on these calls.
     */
    @SuppressLint("MissingPermission")
    private Location findLastLocation() {
        Location location = null;

        LocationManager lm = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isGPSEnabled || isNetworkEnabled) {
            // If GPS is enabled and already has a fix, the method returns here without registering
            // the network provider.
            if (isGPSEnabled) {
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);

                if (lm != null) {
                    location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        Log.e("latitude", latitude + "");
                        Log.e("longitude", longitude + "");
                        return location;

                    }
                }
            }
            // Reached when GPS is disabled or has no cached fix, so the network provider gets a
            // turn.
            if (location == null) {
                if (isNetworkEnabled) {
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this);

                    if (lm != null) {
                        location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();

                            Log.e("latitude", latitude + "");
                            Log.e("longitude", longitude + "");
                            return location;

                        }
                    }
                }
            }

        }
        return location;
    }

    /**
     * Builds and connects a GoogleApiClient for location services. connect() is asynchronous, and
     * the result arrives in onConnected or onConnectionFailed. onConnected reads locationRequest,
     * so it must be set before that callback uses it.
     */
    private void initLocationClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        googleApiClient = builder.build();
        googleApiClient.connect();

        locationRequest = LocationRequest.create();

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Updates every 30000 ms with high accuracy, and never faster than every 5000 ms.
        locationRequest.setInterval(30 * 1000);

        locationRequest.setFastestInterval(5 * 1000);

    }

    /**
     * Asks Play services whether the device settings meet locationRequest. The answer comes back
     * in onResult(LocationSettingsResult), since this activity is the result callback.
     */
    @Override
    public void onConnected(Bundle bundle) {


        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> locationSettingsResult =

                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        locationSettingsResult.setResultCallback(this);

    }

    /**
     * A suspended connection gives up on device location and uses the IP lookup instead.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.e("heloo", "suspended");
        fetchLocationFromServer();

    }

    /**
     * Reads the whole asset into a buffer sized by available() with a single read(), then decodes
     * it with the platform default charset. An IOException is rethrown unchecked, so it leaves the
     * calling click handler.
     */
    private void loadAssetIntoView(TextView text, String fileName) {
        try {
            InputStream is = getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            text.setText(new String(buffer));

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens a full-screen, cancelable dialog that starts on term.txt. The two tab views swap the
     * shown asset, and the selected tab is painted gray_50 while the other is painted gray. The
     * dismiss view only closes the dialog.
     */
    public void showTermsDialog() {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.terms_condition_dialog);
        final TextView textView = dialog.findViewById(R.id.tc_dialog_text);
        final TextView term_view = dialog.findViewById(R.id.term_view);
        final TextView privacy_view = dialog.findViewById(R.id.privacy_view);
        TextView dialog_button_dis = dialog.findViewById(R.id.dialog_button_dis);

        loadAssetIntoView(textView, "term.txt");

        term_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadAssetIntoView(textView, "term.txt");
                term_view.setBackgroundColor(NetworkUtils.getColor(RegistrationActivity.this, R.color.gray_50));

                privacy_view.setBackgroundColor(NetworkUtils.getColor(RegistrationActivity.this, R.color.gray));

            }
        });
        privacy_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadAssetIntoView(textView, "privacy.txt");

                privacy_view.setBackgroundColor(NetworkUtils.getColor(RegistrationActivity.this, R.color.gray_50));
                term_view.setBackgroundColor(NetworkUtils.getColor(RegistrationActivity.this, R.color.gray));

            }
        });

        dialog_button_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Asynchronous Retrofit call to an IP geolocation service. Its coordinates go through the same
     * geocoding path as a device fix. On failure, the spinner selection is left as it was.
     */
    public void fetchLocationFromServer() {
        IpApiReceiver.createIpApi().getGeoLocation().enqueue(new Callback<GeoLocation>() {
            @Override
            public void onResponse(Call<GeoLocation> call, Response<GeoLocation> response) {
                double lat = response.body().getLatitude();
                double lon = response.body().getLongitude();
                resolveCountryFromLocation(lat, lon);

            }

            @Override
            public void onFailure(Call<GeoLocation> call, Throwable t) {
                t.getMessage();
            }
        });
    }

    /**
     * Saves the entered values in PrefsManager, then posts them as JSON through RequestTask. The
     * phone number is stored under "mobile", "user_id" and "mobile1". The last execute argument,
     * "1005", is the tag that onResult(String, String) uses to recognise this reply.
     */
    public void submitRegistration() {
        String userId = phoneEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String name = nameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String repassword = confirmPasswordEdit.getText().toString();

        // init must run before the puts so that PrefsManager has a context to write with.
        PrefsManager.getInstance().init(this);
        PrefsManager.getInstance().putString("name", name);
        PrefsManager.getInstance().putString("mobile", userId);
        PrefsManager.getInstance().putString("email", email);
        PrefsManager.getInstance().putString("password", password);
        PrefsManager.getInstance().putString("user_id", phoneEdit.getText().toString());
        PrefsManager.getInstance().putString("mobile1", phoneEdit.getText().toString());
        PrefsManager.getInstance().putString("country_code", countryCode);
        RequestTask task = new RequestTask(this, true);
        task.callback = this;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("mobile", userId);
            jsonObject.put("email", email);
            // If no spinner selection has fired, countryCode is null, and org.json's put then
            // leaves the "country_code" key out.
            jsonObject.put("country_code", countryCode);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.execute("https://api.streaming.example/write/api/v1.0/user/add_user", jsonObject.toString(), "POST1", "false", "1005");
    }

    /**
     * Reuses the logout dialog layout as a one-button message box. It is not cancelable and the
     * cancel view is hidden, so only OK closes it.
     */
    public void showMessageDialog(String message, String title) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.logout_dialog);
        TextView textView = dialog.findViewById(R.id.title);
        TextView dialogText = dialog.findViewById(R.id.dialog_text);
        TextView ok = dialog.findViewById(R.id.dialog_button_logout);
        TextView cancel = dialog.findViewById(R.id.dialog_button_cancel);
        cancel.setFocusable(true);
        textView.setText(title);
        dialogText.setText(message);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        cancel.setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Geocodes the coordinates to at most one address and reads its country name. It then looks
     * for the first Region whose getName() equals that name exactly and selects that index in the
     * spinner, which fires onItemSelected and updates countryCode. Geocoder returns the name in
     * the device's default language, so a match needs comst.json to spell it the same way. With no
     * address, no name, or no match, the selection stays as it was, and exceptions are only
     * printed.
     */
    public void resolveCountryFromLocation(double lat, double lng) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);

            if (addressList != null && addressList.size() > 0) {
                String country = addressList.get(0).getCountryName();
                if (country != null && !country.isEmpty()) {
                    int index = 0;


                    while (index < countryList.size()) {
                        if (country.equals(countryList.get(index).getName())) {
                            countrySpinner.setSelection(index);
                            break;
                        }
                        index++;
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * SUCCESS means the settings already fit, so a device fix is read after the delay.
     * RESOLUTION_REQUIRED shows the system dialog, whose outcome returns to onActivityResult under
     * requestCode. Any other status code does nothing further.
     */
    @Override
    public void onResult(LocationSettingsResult result) {
        Status status = result.getStatus();
        switch (status.getStatusCode()) {

            case LocationSettingsStatusCodes.SUCCESS:

                fetchLocationDelayed();

                break;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                try {

                    status.startResolutionForResult(RegistrationActivity.this, requestCode);

                } catch (IntentSender.SendIntentException e) {

                    // Ignore the error.

                }

                break;

        }
    }

    /**
     * The parameter requestCode hides the field of the same name. It is compared with the
     * permission constant, which happens to share the value 100.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_ACCESS_FINE_LOCATION) {
            // With the permission granted and GPS off, the Play services settings flow runs. With
            // GPS on, a fix is read directly. A denial only shows a toast, and the spinner keeps
            // its default item.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LocationManager lm = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

                boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!isGPSEnabled)
                    initLocationClient();
                else
                    fetchLocationDelayed();
            } else {
                Toast.makeText(getApplicationContext(), "Please allow the permission", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * A failed Play services connection also falls back to the IP lookup.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("heloo", "failed");
        fetchLocationFromServer();
    }

    /**
     * Only replies tagged "1005" from submitRegistration are handled. A reply with "success" true
     * opens OTPActivity and leaves this activity on the stack. Otherwise a dialog shows the
     * reply's "data" text with "error_code" in the title. Missing keys or invalid JSON are only
     * printed.
     */
    @Override
    public void onResult(String result, String requestTag) {
        Log.e(requestTag + "1", "" + result);
        if (requestTag.equals("1005")) {
            JSONObject object;
            try {
                object = new JSONObject(result);
                if (object.getBoolean("success")) {
                    Intent intent = new Intent(RegistrationActivity.this, OTPActivity.class);
                    startActivity(intent);
                } else {
                    showMessageDialog(object.getString("data"), "ERROR " + object.getString("error_code"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads comst.json line by line and joins the lines without separators. After an IOException
     * it returns whatever was read, possibly an empty string. The finally block closes the reader
     * on every path once it is open.
     */
    public String readCountryJson() {
        BufferedReader br = null;
        StringBuffer sb = new StringBuffer();
        String line;
        try {
            br = new BufferedReader(new InputStreamReader(getAssets().open("comst.json")));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
