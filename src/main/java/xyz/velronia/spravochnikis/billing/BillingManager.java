/*
 * Wraps one billing client for an activity. The constructor builds the client with this object as
 * its purchase listener and starts the connection. When setup answers, the response code is
 * stored, the listener is told, and purchases are queried at once. Queried purchases and those the
 * client pushes itself both pass through onPurchasesUpdated, which forwards them only on an OK
 * result and logs any other code. consumeAsync keeps a set of tokens still in flight, so each
 * token is sent once until its response comes back, and destroy ends the connection.
 */
package xyz.velronia.spravochnikis.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Connects the billing client, reports when it has answered, queries the purchases and hands them
 * on to the listener; starts purchase flows and consumes purchases.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private final BillingClient mBillingClient;

    /** -1 until the billing client has answered the connection. */
    private int mBillingClientResponseCode = -1;

    /** Tokens being consumed, so a purchase seen again meanwhile is not consumed twice. */
    private final Set<String> mTokensToBeConsumed = new HashSet<>();

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        /**
         * result is the consume response code passed through unchanged, whether it is OK or an
         * error.
         */
        void onConsumeFinished(String token, @BillingResponse int result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // setListener(this) routes the results of purchase flows into onPurchasesUpdated below,
        // the same method queryPurchases feeds.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingResponse int billingResponseCode) {
                Log.d(TAG, "Setup finished. Response code: " + billingResponseCode);
                // The code is stored before the listener runs, so the listener can already read it
                // through getBillingClientResponseCode; a failing code is stored too, and
                // queryPurchases still runs.
                mBillingClientResponseCode = billingResponseCode;
                mBillingUpdatesListener.onBillingClientSetupFinished();
                queryPurchases();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing reconnects here, and mBillingClientResponseCode keeps the last setup
                // answer.
                Log.w(TAG, "Billing service disconnected.");
            }
        });
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    public void queryPurchases() {
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // Sends the query result down the same path as client-pushed updates, so a non-OK query is
        // only logged and the listener hears nothing.
        onPurchasesUpdated(result.getResponseCode(), result.getPurchasesList());
    }

    @Override
    public void onPurchasesUpdated(int resultCode, List<Purchase> purchases) {
        if (resultCode == BillingResponse.OK) {
            mBillingUpdatesListener.onPurchasesUpdated(purchases);
        } else {
            Log.w(TAG, "onPurchasesUpdated() got resultCode: " + resultCode);
        }
    }

    public void initiatePurchaseFlow(String skuId, @BillingClient.SkuType String billingType) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build();
        // The chosen purchase comes back later through the listener set in the constructor, that
        // is onPurchasesUpdated.
        mBillingClient.launchBillingFlow(mActivity, params);
    }

    public void consumeAsync(final String purchaseToken) {
        // Set.add returns false when the token is already present, so a second call for a token
        // whose response hasn't arrived returns here.
        if (!mTokensToBeConsumed.add(purchaseToken)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        mBillingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@BillingResponse int responseCode, String token) {
                // The token is removed before the listener runs, so the listener may schedule the
                // same token again.
                mTokensToBeConsumed.remove(token);
                mBillingUpdatesListener.onConsumeFinished(token, responseCode);
            }
        });
    }

    public void destroy() {
        mBillingClient.endConnection();
    }
}
