/*
 * Robolectric tests of OptionsActivity. They cover the theme choice and restart, the purchase
 * dialog, the premium state coming from a purchase recorded with BillingClient or from the premium
 * preference, the ad switch, consuming a bought help item, and the rewarded-video button.
 * Preferences are read from the default shared preferences. The idle helper runs posted
 * main-looper work, so billing answers and dialogs are in place before checks.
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
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The click is followed by idle so the dialog fragment has its view before the sku list is
     * looked up in it.
     */
    private static LinearLayout openPurchaseDialog(OptionsActivity options) {
        options.findViewById(R.id.button5).performClick();
        idle();
        return options.getDialogFragment().getView().findViewById(R.id.options_skuList);
    }

    private static Button buyButton(LinearLayout skuList, int row) {
        return skuList.getChildAt(row).findViewById(R.id.options_skuBuy);
    }

    @Test
    public void chosenThemeIsStoredAndApplied() {
        OptionsActivity options = Robolectric.setupActivity(OptionsActivity.class);
        options.findViewById(R.id.themeWoodBtn).performClick();
        // The wood theme is stored as 3, and choosing it finishes the screen and starts it again.
        assertEquals(3, prefs().getInt("themeId", 0));
        assertTrue(options.isFinishing());
        Intent restart = shadowOf(options).getNextStartedActivity();
        assertEquals(OptionsActivity.class.getName(), restart.getComponent().getClassName());

        OptionsActivity restarted = Robolectric.buildActivity(OptionsActivity.class, restart).setup().get();
        TypedValue background = new TypedValue();
        // The restarted screen resolves windowBackground to the wood color, which shows the stored
        // theme was applied.
        restarted.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(R.color.backgroundWood, background.resourceId);

        // back goes down to the main page, which is made again with the new theme, and leaves no screen above it
        restarted.onBackPressed();
        Intent main = shadowOf(restarted).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), main.getComponent().getClassName());
        // Masking keeps only CLEAR_TOP, so other flags on the intent don't affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void purchaseDialogListsItemsAndAPurchaseBuysNothing() {
        OptionsActivity options = Robolectric.setupActivity(OptionsActivity.class);
        assertEquals("Отключить рекламу", ((Button) options.findViewById(R.id.button5)).getText().toString());
        assertEquals(View.GONE, options.findViewById(R.id.switch1).getVisibility());

        LinearLayout skuList = openPurchaseDialog(options);
        // Four rows match the four titles titleOf can give, with premium first.
        assertEquals(4, skuList.getChildCount());
        assertEquals("Отключение рекламы",
                ((TextView) skuList.getChildAt(0).findViewById(R.id.options_skuTitle)).getText().toString());
        buyButton(skuList, 0).performClick();
        idle();
        assertFalse(options.isPremiumPurchased());
        assertFalse(prefs().getBoolean("premium", false));
        // A purchase flow started here records nothing, so premium stays off and the button stays
        // enabled.
        assertTrue(buyButton(skuList, 0).isEnabled());
    }

    @Test
    public void recordedPremiumPurchaseMakesPremiumRemovesTheBannerAndShowsTheAdSwitch() {
        // The purchase is recorded before the activity starts, so the purchase query at setup
        // finds it.
        BillingClient.recordPurchase(RuntimeEnvironment.getApplication(), "ads_remove");
        OptionsActivity options = Robolectric.setupActivity(OptionsActivity.class);
        assertTrue(options.isPremiumPurchased());
        assertTrue(prefs().getBoolean("premium", false));
        Button premium = buyButton(openPurchaseDialog(options), 0);
        assertFalse(premium.isEnabled());
        assertEquals("Куплено", premium.getText().toString());
        Intent page = new Intent(options, ProsmotActivity.class).putExtra("name", "Сварные швы");
        // With premium set, a content page has no banner view.
        assertNull(Robolectric.buildActivity(ProsmotActivity.class, page).setup().get().findViewById(R.id.adView));

        OptionsActivity again = Robolectric.setupActivity(OptionsActivity.class);
        // A fresh screen shows the support text and the ad switch, because premium is now stored.
        assertEquals("Поддержать разработчиков", ((Button) again.findViewById(R.id.button5)).getText().toString());
        SwitchCompat adSwitch = again.findViewById(R.id.switch1);
        assertEquals(View.VISIBLE, adSwitch.getVisibility());
        adSwitch.performClick();
        // Turning the switch on sets ads_overdrive, which brings the banner back even with
        // premium.
        assertTrue(prefs().getBoolean("ads_overdrive", false));
    }

    @Test
    public void premiumAnswerFromBillingShowsThePaidStateOnTheOpenScreen() {
        BillingClient.recordPurchase(RuntimeEnvironment.getApplication(), "ads_remove");
        OptionsActivity options = Robolectric.setupActivity(OptionsActivity.class);
        // After idle, the screen already open must show the premium state without being recreated.
        idle();
        assertEquals("Поддержать разработчиков", ((Button) options.findViewById(R.id.button5)).getText().toString());
        assertEquals(View.VISIBLE, options.findViewById(R.id.switch1).getVisibility());
        assertEquals(View.VISIBLE, options.findViewById(R.id.textView8).getVisibility());
    }

    @Test
    public void adSwitchKeepsTheUsersChoiceAcrossPauseAndResume() {
        // The premium preference alone is enough to show the switch, without any purchase
        // recorded.
        prefs().edit().putBoolean("premium", true).commit();
        ActivityController<OptionsActivity> controller = Robolectric.buildActivity(OptionsActivity.class).setup();
        SwitchCompat adSwitch = controller.get().findViewById(R.id.switch1);
        adSwitch.performClick();
        // Pause and resume must keep the switch as the user left it and not reset it from older
        // state.
        controller.pause().resume();
        assertTrue(adSwitch.isChecked());
        assertTrue(prefs().getBoolean("ads_overdrive", false));
    }

    @Test
    public void boughtHelpItemIsConsumedAndThankedForAndAFailedConsumeShowsItsCode() {
        BillingClient.recordPurchase(RuntimeEnvironment.getApplication(), "help_m");
        OptionsActivity options = Robolectric.setupActivity(OptionsActivity.class);
        // A help item found at setup gets a thank-you dialog.
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Спасибо за вашу поддержку!", shadowOf(thanks).getMessage().toString());

        // Consuming the same token again is expected to fail, and the failure dialog carries the
        // numeric code it got.
        options.getBillingManager().consumeAsync("token.help_m");
        idle();
        assertEquals("Не удалось завершить покупку, код ошибки: 8",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void rewardedVideoMarksItselfWatched() {
        ActivityController<OptionsActivity> controller = Robolectric.buildActivity(OptionsActivity.class).setup();
        OptionsActivity options = controller.get();
        Button adsButton = options.findViewById(R.id.optButtonRewardAds);
        assertEquals(View.GONE, options.findViewById(R.id.adsRewardMsg).getVisibility());

        adsButton.performClick();
        // The button is disabled while the video loads and enabled again after idle, with its text
        // changed to offer the showing.
        assertFalse(adsButton.isEnabled());
        idle();
        assertEquals("Показать рекламу", adsButton.getText().toString());
        adsButton.performClick();
        idle();
        // Watching the video sets rewardAdsWatched and puts the button text back.
        assertTrue(prefs().getBoolean("rewardAdsWatched", false));
        assertEquals("Посмотреть рекламу в поддержку разработчиков", adsButton.getText().toString());

        controller.pause().resume();
        // After a resume, the reward message is shown, based on the stored rewardAdsWatched flag.
        assertEquals(View.VISIBLE, options.findViewById(R.id.adsRewardMsg).getVisibility());
    }
}
