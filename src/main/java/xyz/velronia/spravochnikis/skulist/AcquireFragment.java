/*
 * Fills a dialog with one row per in-app item. The list is drawn only once both the view exists
 * and a BillingProvider has arrived through onManagerReady. onCreateView and onManagerReady each
 * call refreshUI, so whichever of them comes second draws the list. onDestroyView clears mSkuList,
 * which turns later refreshes into no-ops. Each row gets a title from titleOf and a buy button
 * that starts a purchase flow through the provider's billing manager. The premium item is the
 * exception once it is bought: its button is disabled and marked owned.
 */
package xyz.velronia.spravochnikis.skulist;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import xyz.velronia.spravochnikis.R;
import xyz.velronia.spravochnikis.billing.BillingConstants;
import xyz.velronia.spravochnikis.billing.BillingProvider;

/**
 * Purchase dialog: lists the in-app items with a buy button each, once the billing manager of the
 * provider is ready. The premium item is shown as owned when the provider says it is bought.
 */
public class AcquireFragment extends DialogFragment {

    private BillingProvider mBillingProvider;
    private LinearLayout mSkuList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.options_acquire_fragment, container, false);
        mSkuList = (LinearLayout) root.findViewById(R.id.options_skuList);
        refreshUI();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With mSkuList null, refreshUI returns early until the view is created again.
        mSkuList = null;
    }

    /** Called once the billing manager has answered; the list is drawn as soon as the view exists. */
    public void onManagerReady(BillingProvider billingProvider) {
        mBillingProvider = billingProvider;
        refreshUI();
    }

    public void refreshUI() {
        if (mSkuList == null || mBillingProvider == null) {
            return;
        }
        // Rows are rebuilt from scratch on each refresh, so repeated calls don't stack duplicate
        // rows.
        mSkuList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mSkuList.getContext());
        for (final String sku : BillingConstants.getSkuList(BillingClient.SkuType.INAPP)) {
            View row = inflater.inflate(R.layout.options_sku_row, mSkuList, false);
            ((TextView) row.findViewById(R.id.options_skuTitle)).setText(titleOf(sku));
            Button buy = (Button) row.findViewById(R.id.options_skuBuy);
            // Only the premium item gets an owned state, and the other items stay buyable after
            // purchase.
            if (sku.equals(BillingConstants.SKU_PREMIUM) && mBillingProvider.isPremiumPurchased()) {
                buy.setText(R.string.options_skuOwned);
                buy.setEnabled(false);
            } else {
                buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // sku is final so the listener keeps the item of its own row.
                        mBillingProvider.getBillingManager().initiatePurchaseFlow(sku, BillingClient.SkuType.INAPP);
                    }
                });
            }
            mSkuList.addView(row);
        }
    }

    /**
     * Any sku not matched by the three named constants falls through to the last title.
     */
    private int titleOf(String sku) {
        switch (sku) {
            case BillingConstants.SKU_PREMIUM:
                return R.string.options_skuPremium;
            case BillingConstants.SKU_HELP_S:
                return R.string.options_skuHelpS;
            case BillingConstants.SKU_HELP_M:
                return R.string.options_skuHelpM;
            default:
                return R.string.options_skuHelpL;
        }
    }
}
