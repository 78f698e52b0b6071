/*
 * Fetches up to 100 coupons in one request, turns the JSON reply into Coupon objects, and shows
 * them in a vertical list. onCreate builds the adapter around the shared coupons list and then
 * starts the request; when RequestTask calls back with the matching tag, parseCoupons refills that
 * same list and refreshes the adapter.
 */
package com.ixtanix.mitiviin.Activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.adapter.VoucherAdapter;
import com.ixtanix.mitiviin.model.Coupon;
import com.ixtanix.mitiviin.network.RequestTask;
import com.ixtanix.mitiviin.network.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends AppCompatActivity implements ResultCallback {

    private ActionBar actionBar;
    RecyclerView couponList;
    /**
     * Owned by this activity and handed to VoucherAdapter by reference; parseCoupons edits it in
     * place, so the adapter must be refreshed after each change.
     */
    List<Coupon> coupons = new ArrayList<>();
    VoucherAdapter couponAdapter;

    /**
     * Requests page 1 with size 100, so at most 100 coupons are shown and no further pages are
     * fetched.
     */
    private void loadCoupons() {

        String apiUrl = "http://ottapi.tvportal.example:8000/read/api/v1.0/user/get_coupon?pageno=1&size=100";
        RequestTask requestTask = new RequestTask(this, true);
        requestTask.callback = this;
        // The final argument "1041" is the same tag onResult checks before parsing.
        requestTask.execute(apiUrl, null, "GET1", "false", "1041");
    }

    /**
     * Expects an object whose "data" holds a "coupon" array; if any key is missing or malformed a
     * JSONException skips the rest, leaving whatever coupons were added before the failure.
     */
    public void parseCoupons(String response) {
        // Clearing first keeps a repeated response from appending duplicates.
        coupons.clear();
        try {
            final JSONObject json = new JSONObject(response);
            JSONObject jsonObject = json.getJSONObject("data");
            JSONArray couponArray = jsonObject.getJSONArray("coupon");

            for (int i = 0; i < couponArray.length(); i++) {

                Coupon coupon = new Coupon();
                final JSONObject obj = couponArray.getJSONObject(i);
                // The HTML numeric entity is swapped for the rupee sign so the text displays as a
                // symbol; the title gets the same replacement below.
                coupon.setDescription(obj.getString("description").replace("&#8377;", "₹"));
                coupon.setCode(obj.getString("code"));
                coupon.setCategories(obj.getString("categories"));
                coupon.setWebsiteLink(obj.getString("url"));
                coupon.setTitle(obj.getString("title").replace("&#8377;", "₹"));
                coupon.setStore(obj.getString("store"));
                coupons.add(coupon);
            }

            // The adapter is attached only after the list is filled, then refresh() redraws it
            // with the new data.
            couponList.setAdapter(couponAdapter);
            couponAdapter.refresh();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String response, String flag) {

        // Constant-first equals keeps a null flag from throwing.
        if ("1041".equals(flag)) {
            parseCoupons(response);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.b12, getTheme()));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.b12));

        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        actionBar = getSupportActionBar();
        actionBar.setTitle("Coupons");

        couponList = findViewById(R.id.coupon_list);
        couponList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Created before loadCoupons so the adapter already exists when the response arrives.
        couponAdapter = new VoucherAdapter(coupons, this);

        loadCoupons();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
