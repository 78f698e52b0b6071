/*
 * Lists apps by package name in a RecyclerView, showing each app's label and icon as looked up
 * through AppDataStore, and launches the app when its card or selector area is tapped. Each holder
 * looks up its views once when it is created. Each bind reads the package name at that position,
 * fills the views and sets both click handlers. When the package has no launch intent, a long
 * toast names the package instead.
 */
package com.ixtanix.mitiviin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.util.AppDataStore;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    Context context;
    /**
     * Held by reference, not copied, so the caller's later changes to this list show once the
     * adapter is notified.
     */
    List<String> packageNames;

    public AppListAdapter(Context context, List<String> appList) {
        this.context = context;
        this.packageNames = appList;
    }

    @Override
    public int getItemCount() {
        return packageNames.size();
    }


    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int i) {

        // A new AppDataStore is built on every bind, so the name and icon lookups run each time a
        // row is bound.
        AppDataStore dataStore = new AppDataStore(context);
        // Final so the click listeners below capture the package bound at this position;
        // re-binding a recycled holder replaces both listeners.
        final String packageName = packageNames.get(i);
        String appName = dataStore.getAppName(packageName);
        Drawable drawable = dataStore.getAppIcon(packageName);

        holder.appName.setText(appName);
        holder.packageName.setText(packageName);
        holder.icon.setImageDrawable(drawable);

        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // getLaunchIntentForPackage returns null for a package with no launchable
                // activity, which takes the toast branch.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

                if (intent != null) {
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, packageName + " Error, Please Try Again.", Toast.LENGTH_LONG).show();
                }

            }
        });

        holder.selectorContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

                if (intent != null) {
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, packageName + " Error, Please Try Again.", Toast.LENGTH_LONG).show();
                }

            }
        });

    }


    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View view = LayoutInflater.from(context).inflate(R.layout.app_cardview_layout, parent, false);
        return new AppViewHolder(view);
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout cardView;
        public ImageView icon;
        public TextView appName;
        public TextView packageName;
        public LinearLayout selectorContainer;


        public AppViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            icon = itemView.findViewById(R.id.imageview);
            appName = itemView.findViewById(R.id.Apk_Name);
            packageName = itemView.findViewById(R.id.Apk_Package_Name);
            selectorContainer = itemView.findViewById(R.id.app_selector_con);

        }

    }
}
