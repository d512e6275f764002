/*
 * Exposes premium purchase status and the shared BillingManager.
 */
package xyz.velronia.spravochnikis.billing;

public interface BillingProvider {

    boolean isPremiumPurchased();

    BillingManager getBillingManager();
}
