/*
 * Shows a one-button alert and compares clock times given as HH:mm:ss strings with the current
 * time of day. Both sides are formatted and re-parsed with the same pattern, which drops the date,
 * so only the time of day counts.
 */
package com.ixtanix.mitiviin.storage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DialogTimeUtils {
    public static void showAlert(Context context, String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Alert Dialog");
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Returns milliseconds from timeStr to now, taking timeStr to lie within the past 24 hours; at
     * 10:00:00 with 09:30:00 it returns 1,800,000.
     */
    public static int millisSince(String timeStr) {
        long result = 0L;
        try {
            Date currentTime = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String currentTimeStr = sdf.format(currentTime);
            Date since = sdf.parse(timeStr);
            Date now = sdf.parse(currentTimeStr);
            result = now.getTime() - since.getTime();
            // A negative difference means timeStr is later in the day than now, so the span is
            // taken to cross midnight: at 01:00:00 with 23:00:00, (24:00 − 23:00) + (01:00 −
            // 00:00) gives 7,200,000 instead of −79,200,000.
            if (result < 0 ) {
                Date endOfDay = sdf.parse("24:00:00");
                Date startOfDay = sdf.parse("00:00:00");
                result = endOfDay.getTime() - since.getTime();
                result += now.getTime() - startOfDay.getTime();
            }
        } catch (Exception ex) {
            // an unparsable time leaves the result at 0
        }
        // Results stay below 86,400,000, one day, so they fit in an int.
        return (int) result;
    }

    /**
     * True only when time is strictly earlier than the current second of the day; an equal time or
     * an unparsable string gives false.
     */
    public static boolean isBeforeNow(String time) {
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String currentTimeStr = sdf.format(currentTime);
        Date timeStart;
        try {
            timeStart = sdf.parse(time);
            Date timeStop = sdf.parse(String.valueOf(currentTimeStr));
            if (timeStart.before(timeStop)) {
                return true;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
