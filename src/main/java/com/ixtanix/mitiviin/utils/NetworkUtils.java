/*
 * Provides static helpers that read the device's hardware address, check the active network, show
 * dialogs and toasts, render HTML text and copy coupon codes. isOnline and isConnected both return
 * isNetworkAvailable's result, and getColor hands off to ContextUtils. The only shared state is
 * the main-looper Handler. showAlertDialog and showMessage post their UI work to it, so callers on
 * any thread get the same behaviour.
 */
package com.ixtanix.mitiviin.utils;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.ixtanix.mitiviin.R;
import com.ixtanix.mitiviin.util.ContextUtils;

import java.net.NetworkInterface;
import java.util.Collections;

import okhttp3.HttpUrl;

public class NetworkUtils {

    /**
     * Created when the class loads and bound to the main looper, so every runnable posted here
     * runs on the UI thread, in the order it was posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The hardware address of the wired or Wi-Fi interface as "AA:BB:CC:11:22:33", or
     * "02:00:00:00:00:00" when none can be read.
     */
    public static String getMacAddress() {
        // Any exception while listing interfaces ends up at the fixed default. For example,
        // Collections.list throws when getNetworkInterfaces returns null because no interfaces
        // exist.
        try {
            // The first interface in the system's listing that qualifies wins, so when both an eth
            // and a wlan interface qualify, that order decides which address is returned.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Skips interfaces without a hardware address (such as loopback), addresses that
                // are not six bytes long, and names that start with neither eth nor wlan.
                if (mac == null || mac.length != 6
                        || !(nif.getName().startsWith("eth") || nif.getName().startsWith("wlan"))) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // For a Byte argument, %02X gives the two-digit unsigned value, so (byte) 0xAB
                    // becomes "AB" rather than a sign-extended value. A colon goes before every
                    // byte except the first.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // The failure is only printed and the method carries on to the default.
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Returns true only when a ConnectivityManager exists and reports an active network that is
     * connected. A null manager or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Gives the same result as isNetworkAvailable.
     */
    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Gives the same result as isNetworkAvailable.
     */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Shows a dialog with an OK button. Callable from any thread: the dialog is shown on the main
     * thread.
     */
    public static void showAlertDialog(final Context context, final String title, final String message) {
        // The call returns at once and the dialog appears later on the main thread. The OK button
        // has no listener, so pressing it only dismisses the dialog.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    /**
     * Shows a short toast "title: message" (just the message when the title is empty), from any
     * thread.
     */
    public static void showMessage(final Context context, final String title, final String message) {
        // The text is built before posting, so the runnable captures one final string. A title of
        // "Error" with the message "Timeout" gives "Error: Timeout". A null or empty title gives
        // just "Timeout".
        final String text = title == null || title.isEmpty() ? message : title + ": " + message;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Logs the whole URL, query included, at debug level under the tag NetworkUtils.
     */
    public static void logRequestUrl(HttpUrl url) {
        Log.d("NetworkUtils", "request " + url);
    }

    /**
     * HTML text (entities such as "&#8377;" and tags) as styled text; null reads as empty.
     */
    public static CharSequence formatText(String html) {
        if (html == null) {
            return "";
        }
        // From API 24, fromHtml takes a flags argument, and FROM_HTML_MODE_LEGACY asks for the
        // legacy parsing mode. Older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Copies a coupon code to the clipboard and says so.
     */
    public static void handleCoupon(Context context, String code) {
        // The clipboard service is used without a null check, and the clip carries the label
        // "coupon".
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("coupon", code));
        // Unlike showMessage, this toast is not posted to the main handler, so it is made on the
        // calling thread. The code is the format argument of R.string.coupon_copied.
        Toast.makeText(context, context.getString(R.string.coupon_copied, code), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns ContextUtils.getColor's result, which comes from ContextCompat.
     */
    public static int getColor(Context context, int colorId) {
        return ContextUtils.getColor(context, colorId);
    }
}
