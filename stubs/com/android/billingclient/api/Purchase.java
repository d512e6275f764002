// Stand-in for the Google Play Billing purchase: a bought in-app item recorded by the billing stand-in.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    /**
     * Derived from the SKU here; the real token is issued by Google Play.
     */
    public String getPurchaseToken() {
        return "token." + mSku;
    }

    public static class PurchasesResult {
        private final int mResponseCode;
        private final List<Purchase> mPurchaseList;

        PurchasesResult(int responseCode, List<Purchase> purchaseList) {
            mResponseCode = responseCode;
            mPurchaseList = purchaseList;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchaseList;
        }
    }
}
