/*
 * Holds purchase product identifiers, split into one-time in-app products and subscriptions, and
 * returns the group for a billing type.
 */
package xyz.velronia.spravochnikis.billing;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.List;

public final class BillingConstants {

    public static final String SKU_HELP_S = "help_s";
    public static final String SKU_HELP_M = "help_m";
    public static final String SKU_HELP_L = "help_l";
    public static final String SKU_PREMIUM = "ads_remove";
    public static final String SKU_GOLD_MONTHLY = "test_sub";
    public static final String SKU_GOLD_YEARLY = "test_sub2";

    private static final String IN_APP_SKUS[] = {SKU_PREMIUM, SKU_HELP_S, SKU_HELP_M, SKU_HELP_L};
    private static final String SUBSCRIPTIONS_SKUS[] = {SKU_GOLD_MONTHLY, SKU_GOLD_YEARLY};

    private BillingConstants(){
    }

    /**
     * Compares by reference: only the INAPP constant itself yields the four in-app products; any
     * other value yields the two subscriptions. Both lists are fixed-size.
     */
    public static final List<String> getSkuList(@BillingClient.SkuType final String billingType){
        return billingType == BillingClient.SkuType.INAPP ? Arrays.asList(IN_APP_SKUS) : Arrays.asList(SUBSCRIPTIONS_SKUS);
    }
}
