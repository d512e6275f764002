/*
 * Robolectric tests of the main page. They cover the section buttons and menu entries, the tour
 * offer on the very first launch, the rating prompt with its three answers and its thresholds, the
 * web fallback for rating, and the two-step back press. Rating state lives in the "apprater"
 * preferences, which launchAgain seeds with a launch count and a first-launch time so that the
 * tour offer stays away. click presses a dialog button and then runs pending looper work, so the
 * results of the click can be checked right away.
 */
package xyz.velronia.spravochnikis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    /**
     * One day in milliseconds, used to move the first-launch time back by whole days.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static SharedPreferences rater() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
    }

    /** A launch after the first one, so the tour offer stays away. */
    private static MainPageActivity launchAgain(long launches, long daysAgo) {
        // The stored count is the launches before this one: the prompt test shows that 14 with 4
        // days brings the prompt, while 13 stored, or 2 days, does not.
        rater().edit().putLong("launch_count", launches)
                .putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * DAY).commit();
        return Robolectric.setupActivity(MainPageActivity.class);
    }

    private static void click(android.app.Dialog dialog, int which) {
        // Works for both the platform AlertDialog and the support-library one, since the dialogs
        // tested here may be either kind.
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(MainPageActivity main) {
        // Short class names look like ".TourActivity", matching the expected strings below.
        return shadowOf(main).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void mainPageButtonsAndMenuOpenTheirScreens() {
        MainPageActivity main = launchAgain(1, 0);
        assertEquals("Справочник Инженера", main.getSupportActionBar().getTitle().toString());
        // One earlier launch and a fresh first-launch time bring up neither the tour offer nor the
        // rating prompt.
        assertNull(ShadowDialog.getLatestDialog());

        List<String> screens = new ArrayList<>();
        // The buttons are reached as the first child of the content view's first child, so this
        // walk depends on the layout's nesting.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        buttons = (ViewGroup) buttons.getChildAt(0);
        // A button that starts nothing is recorded by its latest toast text instead of by an
        // intent.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            screens.add(intent == null ? ShadowToast.getTextOfLatestToast()
                    : intent.getComponent().getShortClassName() + " " + intent.getIntExtra("nazvOglav", 0));
        }
        // Screens outside the sections carry no nazvOglav extra and read 0, and one button only
        // shows the "in development" toast.
        assertEquals(Arrays.asList(".BookmarkActivity 0",
                ".Razd1Activity " + R.array.oglavlRazd1arr, ".Razd1Activity " + R.array.oglavlRazd2arr,
                ".Razd1Activity " + R.array.oglavlRazd3arr, ".Razd1Activity " + R.array.oglavlRazd4arr,
                ".Razd5Activity " + R.array.oglavlRazd5arr, ".Razd1Activity " + R.array.oglavlRazd6arr,
                ".Razd7Activity " + R.array.oglavlRazd7arr, "Раздел в разработке",
                ".ShareThisAppActivity 0", ".OptionsActivity 0", ".AboutActivity 0"), screens);

        // Both the settings item and the disable-ads item lead to OptionsActivity.
        int[] items = {R.id.main_page_search_id, R.id.main_page_share_id, R.id.main_page_tour_id,
                R.id.main_page_info_id, R.id.main_page_settings_id, R.id.main_page_dis_ads_id};
        String[] expected = {".SearchActivity", ".ShareThisAppActivity", ".TourActivity", ".AboutActivity",
                ".OptionsActivity", ".OptionsActivity"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals(expected[i], started(main));
        }
        shadowOf(main).clickMenuItem(R.id.main_page_rate_app_id);
        assertEquals("market://details?id=xyz.velronia.spravochnikis",
                shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.main_page_exit);
        // Exit goes to the home screen rather than only finishing.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void firstLaunchOffersTheTourUntilDeclined() {
        // No rater preferences are set, so this counts as a first launch and the tour offer
        // appears.
        MainPageActivity main = Robolectric.setupActivity(MainPageActivity.class);
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        click(offer, AlertDialog.BUTTON_POSITIVE);
        assertEquals(".TourActivity", started(main));

        // The same offer dialog is answered again: the negative answer records tourShowed so the
        // offer stops.
        click(offer, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("tourShowed", false));
    }

    @Test
    public void ratingPromptAfterFifteenLaunchesAndThreeDaysWithItsThreeAnswers() {
        launchAgain(13, 10);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launchAgain(14, 2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MainPageActivity main = launchAgain(14, 4);
        // Neutral means later: the count goes back to 1 and the first-launch time to now, and the
        // prompt is not turned off.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(1, rater().getLong("launch_count", 0));
        assertTrue(rater().getLong("date_firstlaunch", 0) > System.currentTimeMillis() - DAY);
        assertFalse(rater().getBoolean("dontshowagain", false));

        launchAgain(14, 4);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(rater().getBoolean("dontshowagain", false));

        // Reset so the null check below sees only dialogs from the next launch.
        ShadowAlertDialog.reset();
        // Once dontshowagain is set, even 100 launches over 100 days bring no prompt.
        launchAgain(100, 100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        rater().edit().putBoolean("dontshowagain", false).commit();
        main = launchAgain(14, 4);
        // Positive opens the store entry and also turns the prompt off.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=xyz.velronia.spravochnikis",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(rater().getBoolean("dontshowagain", false));
    }

    @Test
    public void ratingWithoutAStoreAppOpensTheStoreWebPage() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=xyz.velronia.spravochnikis"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        // Only a browser resolves the web URL, and checkActivities makes an intent with no
        // matching activity throw, so the store intent fails and the activity must fall back to
        // the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        launchAgain(14, 4);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(web.getDataString(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void backTwiceGoesHome() {
        MainPageActivity main = launchAgain(1, 0);
        main.onBackPressed();
        // The first back press starts nothing and does not finish, while the second one starts the
        // home intent.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
