/*
 * Keeps the premium flag for OptionsActivity and persists it in the default shared preferences
 * under "premium". The constructor loads the stored value. The nested UpdateListener, handed out
 * by getUpdateListener, receives billing callbacks and forwards their results to the activity.
 * "help_l", "help_m" and "help_s" purchases are consumed asynchronously, with results arriving in
 * onConsumeFinished. An "ads_remove" purchase sets the flag and saves it.
 */
package xyz.velronia.spravochnikis;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

import xyz.velronia.spravochnikis.billing.BillingManager;

/**
 * Keeps the premium state and handles billing updates for OptionsActivity.
 */
public class MainViewController {
    private static final String TAG = "MainViewController";

    private OptionsActivity mActivity;

    /**
     * Starts false. In this class it changes only when loadData reads a stored value or when an
     * "ads_remove" purchase sets it to true.
     */
    private boolean mIsPremium;

    private final UpdateListener mUpdateListener = new UpdateListener();

    public MainViewController(OptionsActivity activity) {
        mActivity = activity;
        loadData();
    }

    public UpdateListener getUpdateListener() {
        return mUpdateListener;
    }

    private void saveData() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("premium", mIsPremium);
        // apply writes asynchronously, so the value may not yet be on disk when this returns.
        // Later reads of the same preferences still see it.
        spe.apply();
        Log.d(TAG, "Saved data: premium = " + String.valueOf(mIsPremium));
    }

    public boolean isPremiumPurchased() {
        return mIsPremium;
    }

    public void loadData() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // The current field value is the fallback, so a missing key leaves mIsPremium unchanged.
        // On first construction that means false.
        mIsPremium = sp.getBoolean("premium", mIsPremium);
        Log.d(TAG, "Loaded data: premium = " + String.valueOf(mIsPremium));
    }

    class UpdateListener implements BillingManager.BillingUpdatesListener {
        /**
         * The private constructor limits creation to the controller, which makes one in the field
         * initializer. As a non-static inner class, the listener reads that controller's mActivity
         * and mIsPremium.
         */
        private UpdateListener() {}

        @Override
        public void onBillingClientSetupFinished() {
            mActivity.onBillingManagerSetupFinished();
        }


        @Override
        public void onConsumeFinished(String token, int result) {

            Log.d(TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);

            // Only OK shows the success alert. Any other code is passed to the error alert. Both
            // paths end with a UI refresh.
            if (result == BillingClient.BillingResponse.OK) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                mActivity.alert(R.string.alert_fill_gas);
            } else {
                mActivity.alert(R.string.alert_error_consuming, result);
            }
            mActivity.showRefreshedUi();
            Log.d(TAG, "End consumption flow.");
        }


        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {

            // SKUs not listed in the switch are ignored. showRefreshedUi runs once after the loop,
            // even for an empty list.
            for (Purchase purchase : purchases) {
                switch (purchase.getSku()) {
                    case "help_l":
                        Log.d(TAG, "Small help aquired, consumeing it");
                        mActivity.getBillingManager().consumeAsync(purchase.getPurchaseToken());
                        break;
                    case "help_m":
                        Log.d(TAG, "Medium help aquired, consumeing it");
                        mActivity.getBillingManager().consumeAsync(purchase.getPurchaseToken());
                        break;
                    case "help_s":
                        Log.d(TAG, "Large help aquired, consumeing it");
                        mActivity.getBillingManager().consumeAsync(purchase.getPurchaseToken());
                        break;
                    case "ads_remove":
                        // bought the premium upgrade!
                        Log.d(TAG, "You are Premium! Congratulations!!!");
                        mIsPremium = true;
                        saveData();
                        break;
                }

            }
           mActivity.showRefreshedUi();
        }
    }
}
