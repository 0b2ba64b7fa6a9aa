// Stand-in for the billing library (see BillingProcessor): a purchase's details, which the app does not read.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
