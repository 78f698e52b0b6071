/*
 * Shows the subscription plans the user can choose from and passes the chosen one to
 * PaymentActivity. onCreate sets up the views and then calls fetchSubscribers. Its response,
 * tagged "1047", arrives in onResult, which updates the trial views through parseSubscriptionInfo
 * and only then calls fetchPackages. The "1006" response from that call fills the shared plans
 * list. Each plan is held in a VideoItem: the favorite flag marks the selected row, the rating
 * holds the price and the video id holds the subscription id. selectPlan keeps selectedIndex,
 * amount and subscriptionId in step with that flag, and the pay button forwards amount and
 * subscriptionId.
 */
package com.ixtanix.mitiviin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.Activity.PaymentActivity;
import com.ixtanix.mitiviin.adapter.PlanAdapter;
import com.ixtanix.mitiviin.network.PrefKeys;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;
import com.ixtanix.mitiviin.storage.PrefsManager;
import com.ixtanix.mitiviin.util.ContextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanActivity extends AppCompatActivity implements ResultCallback {
    RecyclerView planList;
    PrefsManager prefs;
    PlanAdapter planAdapter;
    /**
     * PlanAdapter is given this same list, so rows appended in onResult show up once the adapter
     * is notified.
     */
    ArrayList<VideoItem> plans = new ArrayList<>();
    /**
     * Position of the flagged plan; selectPlan reads it to clear the old row, so it must stay a
     * valid index into plans once plans has items.
     */
    int selectedIndex = 0;
    String subscriptionId;
    /**
     * Price of the selected plan; it stays null until selectPlan first runs, and in that case the
     * pay button sends the text "null".
     */
    Double amount;
    Button payButton;
    private androidx.appcompat.app.ActionBar actionBar;
    /**
     * Set by the agree check box listener; true only while the box is checked.
     */
    boolean agreed;
    TextView errorIAgreeView;
    TextView termsView;
    TextView startTrialView, orFreeView;

    /**
     * Moves the selection flag: it clears the row at selectedIndex, flags the row at index, copies
     * that row's price and id into amount and subscriptionId, and redraws both rows. For example,
     * with selectedIndex 0 and a tap on row 2, row 0 loses the flag, row 2 gains it, and amount
     * becomes row 2's rating. Both indexes must be within plans, or get throws.
     */
    private void selectPlan(int index) {
        VideoItem item = plans.get(selectedIndex);
        item.setFavorite(false);
        plans.set(selectedIndex, item);
        planAdapter.notifyItemChanged(selectedIndex, item);
        selectedIndex = index;
        item = plans.get(selectedIndex);
        item.setFavorite(true);
        amount = item.getRating();
        subscriptionId = item.getVideoId();
        plans.set(index, item);
        planAdapter.notifyItemChanged(index, item);
    }

    /**
     * Reads the asset into one buffer sized by available() and shows it as text decoded in the
     * platform default charset; an IOException is rethrown as a RuntimeException, so an unreadable
     * asset stops the activity.
     */
    private void loadAssetText(TextView textView, String fileName) {
        try {
            InputStream dataFile = getAssets().open(fileName);
            int size = dataFile.available();
            byte[] buffer = new byte[size];
            dataFile.read(buffer);
            dataFile.close();
            textView.setText(new String(buffer));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Requests the package list; onResult uses the "1006" tag to send the response to the
     * plan-list parser, and this activity is set as the callback before execute.
     */
    public void fetchPackages() {
        String api = "http://ottapi.example:8000/read/api/v1.0/subscription/get_package/in";
        RequestTask requestTask = new RequestTask(PlanActivity.this, true);
        requestTask.callback = this;
        requestTask.execute(api, null, "GET1", "true", "1006");
    }

    /**
     * Requests the subscriber record for the stored user id; the "1047" tag makes onResult parse
     * it and then go on to fetchPackages.
     */
    public void fetchSubscribers() {

        PrefsManager prefsManager = PrefsManager.getInstance();
        prefsManager.init(PlanActivity.this);

        String userId = prefsManager.getString("user_id");
        String api = "http://ottapi.example:8000/read/api/v1.0/subscription/get_subscriberList/" + userId;
        RequestTask requestTask = new RequestTask(PlanActivity.this, true);
        requestTask.callback = this;
        requestTask.execute(api, null, "GET1", "false", "1047");

    }

    /**
     * Opens a full-screen dialog with three tab-like views. Clicking one loads its asset file into
     * the shared text view, turns its own background gray and turns the other two white, so the
     * clicked tab is the only gray one.
     */
    public void showTermsDialog() {
        final Dialog dialog = new Dialog(PlanActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.terms_condition_dialog);

        final TextView tcDialogText = dialog.findViewById(R.id.tc_dialog_text);
        final TextView term_view = dialog.findViewById(R.id.term_view);
        final TextView privacy_view = dialog.findViewById(R.id.privacy_view);
        final TextView disclamer_view = dialog.findViewById(R.id.disclaimer_view);
        TextView dialogButton = dialog.findViewById(R.id.dialog_button_dis);

        // The terms text is shown first, before any tab has been clicked.
        loadAssetText(tcDialogText, "term.txt");
        term_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAssetText(tcDialogText, "term.txt");
                term_view.setBackgroundColor(ContextUtils.getColor(PlanActivity.this, R.color.gray_50));
                privacy_view.setBackgroundColor(ContextUtils.getColor(PlanActivity.this, R.color.white));
                disclamer_view.setBackgroundColor(ContextUtils.getColor(PlanActivity.this, R.color.white));
            }
        });
        disclamer_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAssetText(tcDialogText, "disclaimer.txt");
                disclamer_view.setBackgroundColor(ContextUtils.getColor(PlanActivity.this, R.color.gray_50));
                term_view.setBackgroundColor(ContextUtils.getColor(PlanActivity.this, R.color.white));
                privacy_view.setBackgroundColor(ContextUtils.getColor(PlanActivity.this, R.color.white));
            }
        });
        privacy_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAssetText(tcDialogText, "privacy.txt");
                privacy_view.setBackgroundColor(ContextUtils.getColor(PlanActivity.this, R.color.gray_50));
                term_view.setBackgroundColor(ContextUtils.getColor(PlanActivity.this, R.color.white));
                disclamer_view.setBackgroundColor(ContextUtils.getColor(PlanActivity.this, R.color.white));
            }
        });
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the trial views only when success is true and user_info.is_trial_period is true; if
     * the flag is missing, the views are hidden. The data object is read before success is
     * checked, so a response without it throws a JSONException, which is printed and leaves the
     * views unchanged. A false success also leaves them unchanged.
     */
    public void parseSubscriptionInfo(String response) {
        JSONObject jsonResult = null;
        boolean success = false;
        try {
            jsonResult = new JSONObject(response);
            success = jsonResult.getBoolean("success");
            JSONObject jsonData = jsonResult.getJSONObject("data");
            if (success) {
            JSONObject user = jsonData.getJSONObject("user_info");
                if (user.has("is_trial_period")) {
                    boolean isTrialPeriod = user.getBoolean("is_trial_period");
                    if(isTrialPeriod){
                        startTrialView.setVisibility(View.VISIBLE);
                        orFreeView.setVisibility(View.VISIBLE);
                    }else {
                        startTrialView.setVisibility(View.GONE);
                        orFreeView.setVisibility(View.GONE);
                    }
                }else {
                        startTrialView.setVisibility(View.GONE);
                        orFreeView.setVisibility(View.GONE);
                    }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onResult(String result, String type) {

        // A "1006" response carries the package array. Each entry becomes a VideoItem, and the
        // first is flagged as selected. An amount of "Free" becomes 0.00; any other amount must
        // parse as a number, or getDouble throws and the loop stops with the earlier rows already
        // in plans but before the adapter is notified. Items are appended to plans without
        // clearing it first.
        if (type.equals("1006")) {
            try {
                JSONObject data = new JSONObject(result);
                JSONArray listData = data.getJSONArray("data");
                VideoItem plan;
                for (int i = 0; i < listData.length(); i++) {
                    plan = new VideoItem();
                    if (i == 0) {
                        selectedIndex = i;
                        plan.setFavorite(true);
                    } else {
                        plan.setFavorite(false);
                    }
                    JSONObject dataitem = listData.getJSONObject(i);
                    plan.setVideoId(dataitem.getString("_id"));
                    plan.setTitle(dataitem.getString("name"));
                    if (dataitem.getString("amount").equals("Free")){
                        plan.setRating(0.00);
                    }else {
                        plan.setRating(dataitem.getDouble("amount"));
                    }
                    dataitem.getString("_id");
                    plans.add(plan);
                }
                // Setting the adapter again and notifying it makes the new rows visible.
                // selectPlan(0) then clears and re-flags row 0 and fills amount and subscriptionId
                // from it, which the flag set in the loop does not do on its own.
                planList.setAdapter(planAdapter);
                planAdapter.notifyDataSetChanged();
                if (!plans.isEmpty()) {
                    selectPlan(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type.equals("1047")) {
            parseSubscriptionInfo(result);
            fetchPackages();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // API 23 and up use the theme-aware getColor overload, API 21 and 22 use the older one,
        // and below 21 the status bar color is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.b12,getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.b12));
        }

        setContentView(R.layout.activity_plan);
        planList = findViewById(R.id.plan_list);
        errorIAgreeView = findViewById(R.id.error_i_agree);
        termsView = findViewById(R.id.tv_t_and_c);
        startTrialView = findViewById(R.id.txtStartTrial);
        orFreeView = findViewById(R.id.txtOrFree);
        payButton = findViewById(R.id.payment_page_button);
        prefs = PrefsManager.getInstance();
        prefs.init(PlanActivity.this);
        prefs.getString("mobile");
        prefs.getString("_id");
        prefs.getString("serviceID");
        prefs.init(getApplicationContext());
        // The preferences are initialised with the application context before stateKeys[2] is
        // stored under applicationStatusKey.
        prefs.putString(PrefKeys.applicationStatusKey, PrefKeys.stateKeys[2]);

        CheckBox agreeCheckBox = findViewById(R.id.i_agree_check);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        actionBar = getSupportActionBar();
        actionBar.setTitle("Choose Your Subscription");
        // Checking the box hides the agree error view; unchecking only clears agreed and leaves
        // the error view as it was.
        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    agreed = true;
                    errorIAgreeView.setVisibility(View.GONE);
                } else {
                    agreed = false;
                }
            }
        });
        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTermsDialog();
            }
        });

        // Starting the trial opens VodActivity with NEW_TASK and CLEAR_TOP and closes this screen.
        startTrialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlanActivity.this, VodActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // The stored start_trail value sets the first state of the trial views: empty shows them,
        // "start_trail_end" hides them, and any other value keeps the layout default.
        // parseSubscriptionInfo may change them later.
        if (prefs.getString("start_trail").isEmpty()) {
            startTrialView.setVisibility(View.VISIBLE);
            orFreeView.setVisibility(View.VISIBLE);
        }
        else if (prefs.getString("start_trail").equals("start_trail_end"))
        {
            startTrialView.setVisibility(View.GONE);
            orFreeView.setVisibility(View.GONE);
        }

        // The adapter is built on the still-empty plans list; row clicks go through selectPlan,
        // which needs onResult to have filled the list first.
        planAdapter = new PlanAdapter(plans, PlanActivity.this, new ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                selectPlan(i);
            }
        });
        planList.setHasFixedSize(true);
        planList.setLayoutManager(new GridLayoutManager(PlanActivity.this, 1));
        planList.setAdapter(planAdapter);
        // The amount is sent as text, so a free plan's 0.0 arrives as "0.0", and a press before
        // any plan has been selected sends "null".
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent intent = new Intent(PlanActivity.this, PaymentActivity.class);
                    intent.putExtra("mSelectedAmount", ""+ amount);
                    intent.putExtra("mSelectedSubscriptionId", subscriptionId);
                    startActivity(intent);
            }
        });
        // Fetching starts only after the adapter and listeners exist, because onResult uses
        // planList and planAdapter.
        fetchSubscribers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStop() {
        super.onStop();
    }
}
