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

    public static int millisSince(String timeStr) {
        long result = 0L;
        try {
            Date currentTime = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String currentTimeStr = sdf.format(currentTime);
            Date d1 = sdf.parse(timeStr);
            Date d2 = sdf.parse(currentTimeStr);
            result = d2.getTime() - d1.getTime();
            if (result < 0 ) {
                Date d3 = sdf.parse("24:00:00");
                Date d4 = sdf.parse("00:00:00");
                result = d3.getTime() - d1.getTime();
                result += d2.getTime() - d4.getTime();
            }
        } catch (Exception ex) {
            // an unparsable time leaves the result at 0
        }
        return (int) result;
    }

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
