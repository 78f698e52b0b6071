package com.ixtanix.mitiviin.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the installed apps that have a launcher entry from the PackageManager: their package
 * names, labels and icons.
 */
public class AppDataStore {
    private PackageManager packageManager;

    public AppDataStore(Context context) {
        packageManager = context.getPackageManager();
    }

    /**
     * Package names of the apps with a launcher activity, each once, in the order the
     * PackageManager resolves them.
     */
    public List<String> getPackageNames() {
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> packageNames = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(launcherIntent, 0)) {
            String packageName = info.activityInfo.packageName;
            if (!packageNames.contains(packageName)) {
                packageNames.add(packageName);
            }
        }
        return packageNames;
    }

    /**
     * The app's label, or the package name itself when the package is not installed.
     */
    public String getAppName(String packageName) {
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /**
     * The app's icon, or the default activity icon when the package is not installed.
     */
    public Drawable getAppIcon(String packageName) {
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return packageManager.getDefaultActivityIcon();
        }
    }
}
