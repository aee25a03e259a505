/*
 * Counts each start in the "apprater" preferences and shows the rating dialog on every start from
 * the LAUNCHES_UNTIL_PROMPT-th on, until either the Rate or the No button sets dontshowagain.
 * "Remind me later" has no listener and only closes the dialog, so the prompt comes back on the
 * next start. Once the flag is set, onStart returns before counting, so the count stops growing.
 */
package com.melbetor.prvn.cngpumpsforme;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * Counts the app's starts and, from the LAUNCHES_UNTIL_PROMPT-th on, asks the user to rate the app on its
 * store page, until the user rates it or declines.
 */
public class Apprater {

    static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final String PREFS = "apprater";

    public static void onStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        long launches = prefs.getLong("launch_count", 0) + 1;
        prefs.edit().putLong("launch_count", launches).apply();
        if (launches >= LAUNCHES_UNTIL_PROMPT) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        new AlertDialog.Builder(context)
                .setTitle("Rate " + context.getString(R.string.app_name))
                .setMessage("If you enjoy using the app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).apply();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                })
                .setNeutralButton("Remind me later", null)
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).apply();
                    }
                })
                .show();
    }
}
