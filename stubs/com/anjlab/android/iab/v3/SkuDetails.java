// Stand-in for the billing library (see BillingProcessor): a store listing's price.
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public String priceText;
}
