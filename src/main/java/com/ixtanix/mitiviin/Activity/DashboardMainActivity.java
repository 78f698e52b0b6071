/*
 * Hosts the main screen: a toolbar, a navigation drawer and a NavHostFragment wired together
 * through AppBarConfiguration. Drawer taps are routed by onNavigationItemSelected, which either
 * starts another activity directly or writes a preference that the next activity reads: "WEB_LINK"
 * for WebviewActivity or "mSelectedFragment" for ContentActivity. onCreate also records an
 * application status value, and the toolbar's search action opens SearchActivity.
 */
package com.ixtanix.mitiviin.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;
import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.network.PrefKeys;
import com.ixtanix.mitiviin.storage.PrefsManager;

public class DashboardMainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    private AppBarConfiguration appBarConfiguration;

    /**
     * Builds a plain-text ACTION_SEND intent whose text is a store listing link built from this
     * app's package name.
     */
    public static void shareApp(Context context) {
        String appPackageName = context.getPackageName();
        String strAppLink = "Check out the App at: https://play.google.com/store/apps/details?id=" + appPackageName;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, strAppLink);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // navigateUp either opens the drawer on the top-level destination or pops the back stack;
        // only when it cannot handle the event does the default behaviour run.
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Specific ids start their own activities; any other item falls through to the final
        // branch.
        if(id == R.id.nav_worldTV){
            intent = new Intent(this, worldActivity.class);
        } else if(id == R.id.nav_about_us){
            // Each branch initialises PrefsManager before writing, since the target activity reads
            // "WEB_LINK" back after it starts.
            PrefsManager.getInstance().init(this);
            PrefsManager.getInstance().putString("WEB_LINK","http://tvportal.example/aboutus.php");
            intent = new Intent(this, WebviewActivity.class);
        } else if(id == R.id.nav_privacy_policy){
            PrefsManager.getInstance().init(this);
            PrefsManager.getInstance().putString("WEB_LINK","http://tvportal.example/Privacy%20Policy.php");
            intent = new Intent(this, WebviewActivity.class);
        } else if(id == R.id.nav_share){
            // Returns at once so the share chooser is the only thing started.
            shareApp(this);
            return true;
        } else if(id == R.id.nav_user){
            intent = new Intent(this, UserProfile.class);
        } else if(id == R.id.nav_coupons) {
            intent = new Intent(this, CouponActivity.class);
        } else {
            // The item's visible title is stored as the category key, so drawer titles must equal
            // ContentActivity's category strings exactly for a match.
            PrefsManager.getInstance().init(this);
            PrefsManager.getInstance().putString("mSelectedFragment", item.getTitle().toString());
            intent = new Intent(this, ContentActivity.class);
        }

        // Reached by every branch except share, each of which has set intent.
        startActivity(intent);
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // nav_home is the only top-level destination, so the drawer icon shows there and the up
        // arrow elsewhere.
        AppBarConfiguration.Builder builder = new AppBarConfiguration.Builder(R.id.nav_home);
        builder.setOpenableLayout(drawer);
        appBarConfiguration = builder.build();
        NavController navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // Set after setupWithNavController, this listener replaces the one NavigationUI installed,
        // so drawer clicks go to onNavigationItemSelected rather than switching NavController
        // destinations.
        navigationView.setNavigationItemSelectedListener(this);

        PrefsManager.getInstance().init(getApplicationContext());
        // Writes entry 3 of PrefKeys.stateKeys as the application status each time this activity
        // is created.
        PrefsManager.getInstance().putString(PrefKeys.applicationStatusKey, PrefKeys.stateKeys[3]);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the search action is handled here; every item still reaches the superclass.
        if (id == R.id.action_search) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }
}
