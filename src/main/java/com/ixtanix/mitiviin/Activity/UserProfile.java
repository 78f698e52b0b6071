/*
 * Shows the signed-in user's profile and plan, reading every value from PrefsManager after
 * init(this). onCreate binds the views, then calls loadSubscription to fill the plan name and
 * expiry from the stored user_profile JSON. It then writes individual stored fields into the same
 * views, so the plain plan description and expiry strings are what stay on screen. The toolbar's
 * up arrow closes the activity.
 */
package com.ixtanix.mitiviin.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.storage.PrefsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends AppCompatActivity {

    private ActionBar actionBar;
    TextView versionView ;
    TextView packageNameView,nameView,emailView,phoneView,expiryView;

    public UserProfile() {
        new ArrayList<>();
    }

    /**
     * Parses the cached user_profile JSON and fills packageNameView and expiryView from the first
     * entry of data.subscribers_info. It writes straight to the views, so it must run after they
     * are bound in onCreate. A missing key or malformed text throws JSONException, which is
     * printed and leaves the views untouched or only partly set.
     */
    public void loadSubscription( )  {

        String jsonString = null;
        PrefsManager.getInstance().init( this );
        jsonString = PrefsManager.getInstance().getString( "user_profile");
        Log.e( "pay", jsonString );
        try {

            JSONObject obj = new JSONObject( jsonString );
            boolean success = obj.getBoolean( "success" );
            // data is read before success is checked, so a response without a data object goes to
            // the catch even when success is false.
            JSONObject subObject = obj.getJSONObject( "data" );

            if (success)   {

                JSONObject userInfoObject = subObject.getJSONObject( "user_info" );
                boolean hasTrialPeriod = false;
                // A missing is_trial_period key counts as false and sends the user down the
                // paid-plan branch.
                if (userInfoObject.has( "is_trial_period" )) hasTrialPeriod = userInfoObject.getBoolean( "is_trial_period" );

                if (hasTrialPeriod){

                    JSONArray subArray = subObject.getJSONArray( "subscribers_info" );


                    // getJSONArray throws for a missing key, so only an empty array reaches this
                    // placeholder; the early return skips the date formatting.
                    if (subArray==null || subArray.length()==0)    {

                        packageNameView.setText( "7 Days Trial" );
                        expiryView.setText( "NA" );
                        return;
                    }

                    JSONObject array0 = subArray.optJSONObject(0);
                    packageNameView.setText( array0.getString("name") );
                    // end_time is read as milliseconds since the epoch and formatted in the
                    // device's default time zone and locale; for example 86400000 gives 02 Jan,
                    // 1970 in UTC.
                    long date = array0.getLong( "end_time" );
                    Date date1=new Date( date );
                    String pattern = "dd MMM, yyyy";
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                    String specific = simpleDateFormat.format(date1);
                    expiryView.setText( specific );

                }else{

                    JSONArray subArray = subObject.getJSONArray( "subscribers_info" );

                    // Without a trial, an empty subscription list is shown as an expired plan with
                    // a zeroed date.
                    if (subArray==null || subArray.length()==0)    {

                        packageNameView.setText( "Plan Expired" );
                        expiryView.setText( "00/00/0000" );
                        return;
                    }

                    JSONObject array0 = subArray.optJSONObject(0);
                    packageNameView.setText( array0.getString("name") );
                    long date = array0.getLong( "end_time" );
                    Date date1=new Date( date );
                    String pattern = "dd MMM, yyyy";
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                    String specific = simpleDateFormat.format(date1);
                    expiryView.setText( specific );


                }

            }


        } catch ( JSONException e ) {
            e.printStackTrace();
        }

    }



    /**
     * Binds the layout and views, fills the plan fields through loadSubscription, then overwrites
     * them and fills the contact fields from individual PrefsManager keys.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_user_profile );

        // getColor with a Theme exists from API 23; API 21 and 22 use the one-argument form, and
        // earlier versions cannot colour the status bar, so it is left alone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor( getResources().getColor( R.color.b12, getTheme()));
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor( getResources().getColor( R.color.b12 ));}

        Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
            getSupportActionBar().setDisplayShowHomeEnabled( true );
        }
        // Keeps the bar of the toolbar installed above and sets its title.
        actionBar = getSupportActionBar();
        actionBar.setTitle( "User Details" );

        versionView  = findViewById( R.id.tvAppVersion );
        packageNameView  = findViewById( R.id.tvAppsubcriptionPackage );
        expiryView  = findViewById( R.id.tvAppsubcriptionExpiry );
        nameView  = findViewById( R.id.p_name );
        emailView  = findViewById( R.id.p_email );
        phoneView  = findViewById( R.id.p_phone );

        // Must follow the findViewById calls above, because it writes to packageNameView and
        // expiryView.
        loadSubscription();


        PrefsManager.getInstance().init( this );

        String name  = PrefsManager.getInstance().getString( "name" );
        String mobile  = PrefsManager.getInstance().getString( "mobile" );
        String email  = PrefsManager.getInstance().getString( "email" );
        String code  = PrefsManager.getInstance().getString( "country_code" );
        String User_Distributor  = PrefsManager.getInstance().getString( "User_Distributor" );
        String Plane_Name  = PrefsManager.getInstance().getString( "Plane_Name" );
        String Plane_Description  = PrefsManager.getInstance().getString( "Plane_Description" );
        String Plane_Start_date  = PrefsManager.getInstance().getString( "Plane_Start_date" );
        String Plane_Expiry_date  = PrefsManager.getInstance().getString( "Plane_Expiry_date" );
        String Plane_Expire  = PrefsManager.getInstance().getString( "Plane_Expire" );

        // These stored values replace the text that loadSubscription has just set.
        packageNameView.setText( Plane_Description );
        expiryView.setText( Plane_Expiry_date );
        nameView.setText( name );
        emailView.setText( email );
        // Joins country code and number as +code then mobile; for example code 44 and mobile
        // 123456 show as +44 123456.
        phoneView.setText( "+"+code +" "+mobile );
        versionView.setText( "1.1.2IxtaNix" );

    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.menu_main, menu );
        return true;
    }

    /**
     * Only the toolbar's up arrow (android.R.id.home) closes the screen; every item, that one
     * included, is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item) {

        if (item.getItemId() == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected( item );

    }
}
