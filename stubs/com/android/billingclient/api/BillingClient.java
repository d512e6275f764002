// Stand-in for the Google Play Billing client, which is not served here: there is no store, so it answers unpaid.
// No purchase exists and a purchase flow buys nothing, unless recordPurchase (a test's own call) records one; the
// recorded purchases are kept in the app's private preferences and consuming one removes it. Callbacks come later
// on the main looper, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final String STORE = "billing_standin_purchases";

    private final Context mContext;
    private final PurchasesUpdatedListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mContext, mListener);
        }
    }

    /** Records a bought in-app item, as if it had been paid for in the store. */
    public static void recordPurchase(Context context, String sku) {
        Set<String> skus = new HashSet<>(store(context).getStringSet(STORE, new HashSet<String>()));
        skus.add(sku);
        store(context).edit().putStringSet(STORE, skus).apply();
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public void startConnection(final BillingClientStateListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Setup always succeeds here, and onBillingServiceDisconnected is never called;
                // the real client can answer BILLING_UNAVAILABLE or drop its connection.
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * No subscription is ever recorded, so SUBS always gives an empty OK list, unlike Google Play,
     * which lists owned subscriptions.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            for (String sku : store(mContext).getStringSet(STORE, new HashSet<String>())) {
                purchases.add(new Purchase(sku));
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    /** The flow opens no store screen and buys nothing: the user ends up without a purchase. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Set<String> skus = new HashSet<>(store(mContext).getStringSet(STORE, new HashSet<String>()));
                int result = BillingResponse.ITEM_NOT_OWNED;
                for (String sku : skus) {
                    if (new Purchase(sku).getPurchaseToken().equals(purchaseToken)) {
                        skus.remove(sku);
                        store(mContext).edit().putStringSet(STORE, skus).apply();
                        result = BillingResponse.OK;
                        break;
                    }
                }
                listener.onConsumeResponse(result, purchaseToken);
            }
        });
    }
}
