/*
 * Decides on each launch whether to show a rate-this-app dialog, keeping a launch counter,
 * first-launch time and opt-out flag in the "apprater" preferences. app_launched counts the launch
 * and, once there have been at least 15 launches and 3 days have passed since the recorded start
 * time, calls showRateDialog with its editor. The dialog's buttons later write to that same editor
 * and commit it. Rating or refusing sets the opt-out flag, which makes app_launched return at once
 * on later launches; remind later restarts both counts.
 */
package xyz.velronia.spravochnikis;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppRater {

    /**
     * Assigned in showRateDialog before the dialog is shown, so it is set by the time any button
     * handler uses it.
     */
    private static FirebaseAnalytics appRaterFirebaseAnalytics;

    /**
     * The store links use this fixed package name rather than asking the context for it.
     */
    private final static String APP_PNAME = "xyz.velronia.spravochnikis";
    private final static int DAYS_UNTIL_PROMPT = 3;//Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 15;//Min number of launches

    public static void app_launched(Context mContext) {
        // Mode 0 is MODE_PRIVATE, so only this app reads these preferences.
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter and set it to the SharedPreferences
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch and set it
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no start time has been recorded yet, so the current time becomes the
        // first launch.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        //Wait at least n many days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // The delay is computed in int: 3*24*60*60*1000 = 259,200,000 ms. It stays below
            // Integer.MAX_VALUE only for up to 24 days.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                // show() does not block, so the commit below saves the launch count before the
                // user presses any button; each button then commits its own changes through the
                // same editor.
                showRateDialog(mContext, editor);
            }
        }

        editor.commit();
    }

    private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {

        appRaterFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String message = "Пожалуйста оцените приложение и оставьте отзыв. Это займет не больше минуты, но очень сильно нам поможет. Спасибо!";
        String title = "Нравится это приложение?";
        builder.setMessage(message).setTitle(title)
                .setPositiveButton(R.string.rate_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The market scheme is tried first, falling back to the web page when
                            // no store app handles it.
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                        } catch (ActivityNotFoundException e) {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + APP_PNAME)));
                        }
                        if (editor != null) {
                            editor.putBoolean("dontshowagain", true);

                            Bundle params = new Bundle();
                            params.putString("Rate", "RatePressed");
                            appRaterFirebaseAnalytics.logEvent("AppRaterButton", params);

                            editor.commit();
                        }
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(R.string.rate_remind_later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (editor != null) {
                            // Resetting to 1 and restarting the clock means the dialog returns
                            // only after 14 more launches and at least 3 more days.
                            editor.putLong("launch_count", 1);
                            Long new_date_firstLaunch = System.currentTimeMillis();
                            editor.putLong("date_firstlaunch", new_date_firstLaunch);

                            Bundle params = new Bundle();
                            params.putString("RemindLater", "RemindLaterPressed");
                            appRaterFirebaseAnalytics.logEvent("AppRaterButton", params);

                            editor.commit();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.rate_remind_never, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (editor != null) {
                            editor.putBoolean("dontshowagain", true);

                            Bundle params = new Bundle();
                            params.putString("DontShowAgain", "DontShowAgainPressed");
                            appRaterFirebaseAnalytics.logEvent("AppRaterButton", params);

                            editor.commit();
                        }
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Dialog buttons exist only after show(), so these size changes must come after it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }
}
