/*
 * Stand-in for Google Play in-app billing, which can't be reached here and is not rebuilt. Every
 * purchase answers unpaid, so the app credits nothing.
 */
package com.android.vending.billing;

import android.app.Activity;

public class InAppBilling {

    public interface OnPurchaseFinished {
        void onPurchaseFinished(String sku, boolean paid);
    }

    public void purchase(Activity activity, String sku, OnPurchaseFinished listener) {
        listener.onPurchaseFinished(sku, isPaid(sku));
    }

    protected boolean isPaid(String sku) {
        return false;
    }
}
