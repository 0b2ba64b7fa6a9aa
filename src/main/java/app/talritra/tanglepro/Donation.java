/*
 * Lets the user buy one of five donation products through an in-app billing library and remembers
 * the purchases in the "AppSettings" preferences. onCreate binds the price labels, starts the
 * billing processor on a background thread and wires each label to a purchase of its product. When
 * billing reports ready, onBillingInitialized fetches each product's listing on another thread and
 * posts the prices back to the labels on the UI thread. onProductPurchased writes per-product
 * flags that the click handlers check before starting a new purchase.
 */
package app.talritra.tanglepro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

public class Donation extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    LinearLayout bookDonation, iceCreamDonation, burgerDonation, cycleDonation, laptopDonation;
    TextView bookPrice, iceCreamPrice, burgerPrice, cyclePrice, laptopPrice;
    BillingProcessor bp;
    SharedPreferences appSettingsPref;
    private SharedPreferences.Editor appSettingsEditor;
    /**
     * Product IDs sent to the billing service; they must equal the strings passed to purchase in
     * the click handlers and the cases in onProductPurchased and onBillingInitialized, or that
     * product's price or flag is never set.
     */
    private final String[] productIds = {"book", "ice_cream", "burger", "cycle", "laptop"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);

        appSettingsPref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        // One editor is kept for the activity's life and reused by onProductPurchased, which
        // commits its writes with apply.
        appSettingsEditor = appSettingsPref.edit();

        bookPrice = findViewById(R.id.bookPrice);
        iceCreamPrice = findViewById(R.id.iceCreamPrice);
        burgerPrice = findViewById(R.id.burgerPrice);
        cyclePrice = findViewById(R.id.cyclePrice);
        laptopPrice = findViewById(R.id.laptopPrice);
        bookDonation = findViewById(R.id.bookDonation);
        iceCreamDonation = findViewById(R.id.iceCreamDonation);
        burgerDonation = findViewById(R.id.burgerDonation);
        cycleDonation = findViewById(R.id.cycleDonation);
        laptopDonation = findViewById(R.id.laptopDonation);

        ImageView backTab = findViewById(R.id.backTab);
        backTab.setOnClickListener(view -> finish());

        // bp is assigned on this worker thread, so for a while after onCreate returns it can still
        // be null; each click handler checks for that before purchasing.
        new Thread(){
            public void run(){
                bp = BillingProcessor.newBillingProcessor(Donation.this, "YOUR_LICENSE_KEY", Donation.this);
                bp.initialize();
            }
        }.start();

        // The stored flag is checked before bp, so an item already recorded as bought shows the
        // already-purchased message even while billing is still starting.
        bookPrice.setOnClickListener(view -> {
            if (appSettingsPref.getBoolean("bookDonated", false)){
                showShortToastMessage(getString(R.string.already_purchased));
            }
            else {
                if(bp!=null){
                    bp.purchase(Donation.this, "book");
                }else {
                    // Reached when a label is tapped before the worker thread has assigned bp;
                    // nothing is queued, so the purchase must be tapped again.
                    showShortToastMessage("Billing not initialized yet");
                }
            }
        });
        iceCreamPrice.setOnClickListener(view -> {
            if (appSettingsPref.getBoolean("iceCreamDonated", false)){
                showShortToastMessage(getString(R.string.already_purchased));
            }
            else {
                if(bp!=null){
                    bp.purchase(Donation.this, "ice_cream");
                }else {
                    showShortToastMessage("Billing not initialized yet");
                }
            }
        });
        burgerPrice.setOnClickListener(view -> {
            if (appSettingsPref.getBoolean("burgerDonated", false)) {
                showShortToastMessage(getString(R.string.already_purchased));
            }
            else {
                if(bp!=null){
                    bp.purchase(Donation.this, "burger");
                }else {
                    showShortToastMessage("Billing not initialized yet");
                }
            }
        });
        cyclePrice.setOnClickListener(view -> {
            if (appSettingsPref.getBoolean("cycleDonated", false)) {
                showShortToastMessage(getString(R.string.already_purchased));
            }else {
                if(bp!=null){
                    bp.purchase(Donation.this, "cycle");
                }else {
                    showShortToastMessage("Billing not initialized yet");
                }}
        });
        laptopPrice.setOnClickListener(view -> {
            if (appSettingsPref.getBoolean("laptopDonated", false)){
                showShortToastMessage(getString(R.string.already_purchased));
            }
            else {
                if(bp!=null){
                    bp.purchase(Donation.this, "laptop");
                }else {
                    showShortToastMessage("Billing not initialized yet");
                }
            }
        });

    }
    private void showShortToastMessage(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The general flags record that a donation happened and which product was bought last;
        // itemDonated is overwritten by each later purchase.
        showShortToastMessage(getString(R.string.donation_thanks));
        appSettingsEditor.putBoolean("madeDonation", true);
        appSettingsEditor.putString("itemDonated", productId);
        // A product ID not covered here still sets the general flags above but no per-product
        // flag, so no click handler would see it as bought.
        switch (productId){
            case "book":
                appSettingsEditor.putBoolean("bookDonated", true);
                break;
            case "ice_cream":
                appSettingsEditor.putBoolean("iceCreamDonated", true);
                break;
            case "burger":
                appSettingsEditor.putBoolean("burgerDonated", true);
                break;
            case "cycle":
                appSettingsEditor.putBoolean("cycleDonated", true);
                break;
            case "laptop":
                appSettingsEditor.putBoolean("laptopDonated", true);
                break;

        }
        // apply writes asynchronously, so the flags are visible in appSettingsPref at once but
        // reach disk later.
        appSettingsEditor.apply();
    }

    @Override
    public void onBillingError(int error, Throwable throwable) {
        // Only error code 1 produces feedback, the purchase-cancelled message; every other code is
        // ignored without a message.
        if(error==1){
            showShortToastMessage(getString(R.string.purchase_cancelled));
        }
    }

    @Override
    public void onBillingInitialized() {
        // The listing lookups run on a new thread and each label change is posted back with
        // runOnUiThread, since views may only be touched on the UI thread.
        new Thread(){
            public void run(){
                // Looper.prepare may be called only once per thread; each call of this method
                // starts a fresh thread, so it never runs twice on one.
                Looper.prepare();
                // Refreshes owned purchases from the store before the listing loop; it does not
                // touch the preference flags that the click handlers read.
                bp.loadOwnedPurchasesFromGoogle();

                for (String productId:productIds){
                    // When no listing comes back, that label keeps the text set in the layout and
                    // the loop moves on to the next ID.
                    final SkuDetails purchaseDetails = bp.getPurchaseListingDetails(productId);
                    switch (productId){
                        case "ice_cream":
                            if(purchaseDetails!=null){
                                runOnUiThread(()-> {
                                    // Each update is wrapped so that a failure setting one label
                                    // only prints a stack trace instead of throwing on the UI
                                    // thread.
                                    try {
                                        iceCreamPrice.setText(purchaseDetails.priceText);
                                    }catch (Exception e){e.printStackTrace();}
                                });
                            }
                            break;
                        case "burger":
                            if(purchaseDetails!=null){
                                runOnUiThread(()-> {
                                    try {
                                        burgerPrice.setText(purchaseDetails.priceText);
                                    }catch (Exception e){e.printStackTrace();}
                                });
                            }
                            break;
                        case "laptop":
                            if(purchaseDetails!=null){
                                runOnUiThread(()-> {
                                    try {
                                        laptopPrice.setText(purchaseDetails.priceText);
                                    }catch (Exception e){e.printStackTrace();}
                                });
                            }
                            break;
                        case "book":
                            if(purchaseDetails!=null){
                                runOnUiThread(()-> {
                                    try {
                                        bookPrice.setText(purchaseDetails.priceText);
                                    }catch (Exception e){e.printStackTrace();}
                                });
                            }
                            break;
                        case "cycle":
                            if(purchaseDetails!=null){
                                runOnUiThread(()-> {
                                    try {
                                        cyclePrice.setText(purchaseDetails.priceText);
                                    }catch (Exception e){e.printStackTrace();}
                                });
                            }
                            break;
                    }
                }
            }
        }.start();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets first claim on the result of its purchase flow; results it
        // doesn't handle go to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // bp is still null if the activity closes before the worker thread assigns it, so release
        // runs only when it exists, and before super.onDestroy.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }
}
