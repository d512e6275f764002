/*
 * Settings screen that applies and stores the color theme, sells premium through a billing dialog,
 * offers a rewarded video and shows an ads switch. The switch appears only after a premium
 * purchase or a referral unlock. Choices live in default SharedPreferences under "themeId",
 * "ads_overdrive" and "rewardAdsWatched", and onCreate and onResume read them again so the screen
 * matches what is stored. Purchase state comes from MainViewController, whose update listener is
 * handed to BillingManager; updateUi redraws the switch and buy button from it. The rewarded-ad
 * button uses its own caption as its state: load, wait, show, then back to load once the video
 * closes.
 */
package xyz.velronia.spravochnikis;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import xyz.velronia.spravochnikis.billing.BillingManager;
import xyz.velronia.spravochnikis.billing.BillingProvider;
import xyz.velronia.spravochnikis.skulist.AcquireFragment;

public class OptionsActivity extends AppCompatActivity implements BillingProvider {

    /**
     * Rewarded ad unit id, read from resources in onCreate and used again each time
     * onClickRewardAdsButton loads an ad.
     */
    private String ADS_ID;
    /**
     * Back returns to MainPageActivity and clears this screen off the stack; the main page is
     * created again, so a theme chosen here shows there.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Tag under which AcquireFragment is shown through the support fragment manager.
     */
    private static final String DIALOG_TAG = "dialog";
    private static final String TAG = "OptionsActivity";

    /**
     * Created on the first purchase click and kept afterwards, so showRefreshedUi and
     * onBillingManagerSetupFinished reach the same dialog instance.
     */
    private AcquireFragment mAcquireFragment;
    private MainViewController mViewController;
    private SwitchCompat aSwitch = null;
    private Button button = null;
    private Button adsButton;
    private TextView textView = null;
    Button concreteThemeBtn;
    Button steelThemeBtn;
    Button woodThemeBtn;

    private BillingManager mBillingManager;
    private View mScreenMain;
    private View mScreenWait;

    private TextView adsTextView;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Copied from MainViewController in onCreate and refreshed in updateUi; together with
     * adsDisabledFromReferrals it decides whether the ads switch is offered.
     */
    private Boolean payment_status = false;
    /**
     * Last known value of the ads switch, also used as the fallback when loadData finds no
     * "ads_overdrive" key.
     */
    private Boolean ads_overdrive = false;
    private Boolean adsDisabledFromReferrals = false;
    /**
     * Set when a rewarded video opens; stored, and used as the default by checkAdsWatched.
     */
    private Boolean rewardAdsWatched = false;

    private RewardedVideoAd mRewardedAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Values 1 to 3 pick steel, concrete or wood; 0 (the default) and any other value keep the
        // activity's own theme. setTheme has to run before super.onCreate and setContentView so
        // the inflated views use it.
        int themeId = sp.getInt("themeId", 0);
        switch (themeId) {
            case 1: setTheme(R.style.Background_steel);
                break;
            case 2: setTheme(R.style.Background_concrete);
                break;
            case 3: setTheme(R.style.Background_wood);
                break;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);

        // The controller must exist before BillingManager takes its listener and before
        // isPremiumPurchased is read below.
        mViewController = new MainViewController(this);

        adsButton = (Button) findViewById(R.id.optButtonRewardAds);
        adsTextView = (TextView) findViewById(R.id.adsRewardMsg);

        initThemeBtns();

        // checkAdsWatched needs adsTextView, so it runs after that lookup.
        checkAdsWatched();

        ADS_ID = getResources().getString(R.string.adId_reward);
        MobileAds.initialize(this, ADS_ID);

        mRewardedAds = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedAds.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            // Switches the caption to optButtonRewardAds3 and re-enables the button;
            // onClickRewardAdsButton treats that caption as the show step.
            @Override
            public void onRewardedVideoAdLoaded() {
                adsButton.setText(R.string.optButtonRewardAds3);
                adsButton.setEnabled(true);
            }

            // The watched flag is saved as soon as the video opens, since onRewarded does nothing.
            @Override
            public void onRewardedVideoAdOpened() {
                rewardAdsWatched = true;
                saveAdsWatched();
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Resets to the load caption so the next click requests a fresh ad.
                adsButton.setText(R.string.optButtonRewardAds1);
                adsButton.setEnabled(true);
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // Only the caption changes here: the button stays disabled from the load click,
                // because only the loaded and closed callbacks enable it.
                adsButton.setText(R.string.optButtonRewardAds4);
            }
        });

	// Purchase results go to MainViewController through this listener, so payment_status read next
	// reflects only what the controller knows now; updateUi reads it again later.
	mBillingManager = new BillingManager(this, mViewController.getUpdateListener());

        payment_status = mViewController.isPremiumPurchased();
        ads_overdrive = loadData();
        adsDisabledFromReferrals = sp.getBoolean("AdsDisabledFromReferrals", false);

        mScreenWait = findViewById(R.id.screen_wait);
        mScreenMain = findViewById(R.id.screen_main);

        findViewById(R.id.button5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPurchaseButtonClicked(view);
            }
        });

        //Функционал на переключателе, кнопке покупки (выбор и её доступность), текстовом о статусе этой покупки
        aSwitch = (SwitchCompat) findViewById(R.id.switch1);
        button = (Button) findViewById(R.id.button5);
        textView = (TextView) findViewById(R.id.textView8);

        // The checked state is set before the listener below is attached, so this does not write
        // back to preferences.
        if (ads_overdrive) {
            aSwitch.setChecked(true);
        } else aSwitch.setChecked(false);
        // A referral unlock counts like a purchase. Without either, the switch and its caption are
        // hidden and ads_overdrive cannot be changed here.
        if (payment_status || adsDisabledFromReferrals) {
            aSwitch.setEnabled(true);
            button.setText(R.string.optionsAdsButtonPaid);
        } else {
            aSwitch.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            button.setText(R.string.optionsAdsButtonUnpaid);
        }

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle writes "ads_overdrive" at once; ProsmotActivity reads that key to
                // decide whether its banner loads.
                saveData(b);
            }
        });
    }

    /**
     * Sets the preview texture behind each theme button.
     */
    private void initThemeBtns() {
        concreteThemeBtn= (Button) findViewById(R.id.themeConcreteBtn);
        steelThemeBtn= (Button) findViewById(R.id.themeSteelBtn);
        woodThemeBtn= (Button) findViewById(R.id.themeWoodBtn);

        concreteThemeBtn.setBackgroundResource(R.mipmap.texture_bg_concrete_bitm_prew);
        steelThemeBtn.setBackgroundResource(R.mipmap.texture_bg_main_preview);
        woodThemeBtn.setBackgroundResource(R.mipmap.texture_bg_wood_bitm_prew);
    }

    @Override
    protected void onResume() {

        mRewardedAds.resume(this);

	super.onResume();

        checkAdsWatched();

	// Purchases are queried only when the billing client last reported OK; the answer reaches the
	// controller's listener, not payment_status directly.
	if (mBillingManager != null
		&& mBillingManager.getBillingClientResponseCode()
		== BillingClient.BillingResponse.OK) {
	    mBillingManager.queryPurchases();
	}

        // The switch listener is already attached at this point, so the stored choice is read
        // again first and this setChecked keeps it.
        ads_overdrive = loadData();
        if (ads_overdrive) {
            aSwitch.setChecked(true);
        } else aSwitch.setChecked(false);
        // Unlike updateUi, the paid branch here sets no visibility, so it relies on the views
        // being visible already.
        if (payment_status || adsDisabledFromReferrals) {
            aSwitch.setEnabled(true);
            button.setText(R.string.optionsAdsButtonPaid);
        } else {
            aSwitch.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            button.setText(R.string.optionsAdsButtonUnpaid);
        }
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    @Override
    public boolean isPremiumPurchased() {
        return mViewController.isPremiumPurchased();
    }

    /**
     * Logs an analytics event, then shows the purchase dialog unless it is already visible.
     */
    public void onPurchaseButtonClicked(View view) {
        Bundle params = new Bundle();
        params.putString("Purchase", "PurchasePressed");
        mFirebaseAnalytics.logEvent("OptionsPurchaseButton", params);
        Log.d(TAG, "Purchase button clicked.");

        if (mAcquireFragment == null) {
            mAcquireFragment = new AcquireFragment();
        }
        if (!isAcquireFragmentShown()) {
            mAcquireFragment.show(getSupportFragmentManager(), DIALOG_TAG);
            // The dialog gets this activity as provider at once when the billing response code is
            // 0 or more; otherwise, in this class, only onBillingManagerSetupFinished passes it
            // over.
            if (mBillingManager != null
                    && mBillingManager.getBillingClientResponseCode()
                    > -1) {
                mAcquireFragment.onManagerReady(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Destroying helper.");
        // The billing manager is released before the rewarded ad and before super.onDestroy.
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        mRewardedAds.destroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mRewardedAds.pause(this);
        super.onPause();
    }

    /**
     * Redraws this screen and, if it was ever created, the purchase dialog.
     */
    public void showRefreshedUi() {
        updateUi();
        if (mAcquireFragment != null) {
            mAcquireFragment.refreshUI();
        }
    }

    @UiThread
    void alert(@StringRes int messageId) {
        alert(messageId, null);
    }

    @UiThread
    void alert(@StringRes int messageId, @Nullable Object optionalParam) {
        // Dialogs must be built on the main thread, so any other thread gets a RuntimeException
        // instead.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("Dialog could be shown only from the main thread");
        }
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setNeutralButton("OK", null);
        // With a parameter, the resource is used as a format string: a message with one %s
        // placeholder and optionalParam "x" shows with "x" filled in.
        if (optionalParam == null) {
            bld.setMessage(messageId);
        } else {
            bld.setMessage(getResources().getString(messageId, optionalParam));
        }
        bld.create().show();
    }


    /**
     * Hands this activity, as BillingProvider, to the purchase dialog if one exists.
     */
    void onBillingManagerSetupFinished() {
        if (mAcquireFragment != null) {
            mAcquireFragment.onManagerReady(this);
        }
    }


    /**
     * Updates the user interface. This should be called in the UI thread.
     */
    @UiThread
    private void updateUi() {
	Log.d(TAG, "Updating the UI. Thread: " + Thread.currentThread().getName());
        // payment_status is taken again from the view controller, so a billing answer that says
        // premium shows at once, with the switch and its caption.
        payment_status = mViewController.isPremiumPurchased();
        // Unlike onCreate and onResume, this branch also makes the switch and caption visible
        // again.
        if (payment_status || adsDisabledFromReferrals) {
            aSwitch.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            aSwitch.setEnabled(true);
            button.setText(R.string.optionsAdsButtonPaid);
        } else {
            aSwitch.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            button.setText(R.string.optionsAdsButtonUnpaid);
        }
    }


    public boolean isAcquireFragmentShown() {
	// False before the first purchase click and whenever the dialog is hidden.
	return mAcquireFragment != null && mAcquireFragment.isVisible();
    }

    public DialogFragment getDialogFragment() {
	return mAcquireFragment;
    }

    private void saveAdsWatched() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("rewardAdsWatched", rewardAdsWatched);
        spe.apply();
    }

    private void checkAdsWatched() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        // A missing key falls back to the rewardAdsWatched field, which stays false until a video
        // opens on this instance.
        Boolean watched = sp.getBoolean("rewardAdsWatched", rewardAdsWatched);

        if (watched) {
            adsTextView.setVisibility(View.VISIBLE);
        } else adsTextView.setVisibility(View.GONE);
    }

    /**
     * The caption picks the step: the load caption starts loadAd, shows optButtonRewardAds2 and
     * disables the button until onRewardedVideoAdLoaded. The optButtonRewardAds3 caption shows the
     * ad only if it is loaded, then logs an event. Any other caption does nothing.
     */
    public void onClickRewardAdsButton(View v) {
        Button button = (Button) v;
        String buttonText = button.getText().toString();
        if (buttonText.equals(getResources().getString(R.string.optButtonRewardAds1))) {
            mRewardedAds.loadAd(ADS_ID, new AdRequest.Builder().build());
            adsButton.setText(R.string.optButtonRewardAds2);
            adsButton.setEnabled(false);
        } else if (buttonText.equals(getResources().getString(R.string.optButtonRewardAds3))) {
            if (mRewardedAds.isLoaded()) {
                mRewardedAds.show();
                Bundle params = new Bundle();
                params.putString("RewardAds", "RewardAdsWatched");
                mFirebaseAnalytics.logEvent("RewardAdsWatchPressed", params);
            }
        }
    }

    public Boolean loadData() {
        // Ids SharedPreferences
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key falls back to the current field, false on first run.
        return sp.getBoolean("ads_overdrive", ads_overdrive);
    }

    private void saveData(Boolean adsOverdrive) {
        // Ids SharedPreferences
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("ads_overdrive", adsOverdrive);

        spe.apply();
    }

    /**
     * Stores themeId 1 and starts this activity again with its own intent. apply updates the
     * in-memory preferences at once, so the new instance reads 1 even before the disk write ends.
     */
    public void onClickSteelTheme(View v) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("themeId", 1);
        spe.apply();
        Intent intent = getIntent();
        startActivity(intent);
        finish();

    }

    /**
     * Same restart as onClickSteelTheme, with themeId 2.
     */
    public void onClickConcreteTheme(View v) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("themeId", 2);
        spe.apply();
        Intent intent = getIntent();
        startActivity(intent);
        finish();

    }

    /**
     * Same restart as onClickSteelTheme, with themeId 3.
     */
    public void onClickWoodTheme(View v) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("themeId", 3);
        spe.apply();
        Intent intent = getIntent();
        startActivity(intent);
        finish();

    }
}
