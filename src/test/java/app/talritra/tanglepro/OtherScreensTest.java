/*
 * Robolectric tests for the settings, about, rating and donation screens, and for the main
 * screen's links to settings and donation. Each test starts a screen, clicks its views and checks
 * the intent it starts, the toast it shows and the flags it writes to the "AppSettings"
 * preferences. The donation tests run against a BillingProcessor that finds no price listing and
 * reports every purchase as cancelled with error code 1, so paid purchases are simulated by
 * calling onProductPurchased directly.
 */
package app.talritra.tanglepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    /**
     * The store link that the share text, the Rate tab and the Rating button are all expected to
     * use.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=app.exampledev.tanglepro";

    /**
     * setup() drives the activity through create, start and resume, so its views and click
     * listeners exist when the test reads them.
     */
    private static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Idling the main looper runs whatever the click posted, so started intents and toasts are
     * recorded before the test asserts on them.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads the next one in
     * order and returns null once none are left.
     */
    private static Intent nextStarted(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * With activity checking on, starting an intent that no registered activity handles, such as
     * an outside web link, throws ActivityNotFoundException, which sends the screens down their
     * "No app found" path.
     */
    private static void noAppCanOpenLinks() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * The same preferences file the screens write their rating and donation flags to.
     */
    private static SharedPreferences appSettings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
    }

    /**
     * Threads.awaitThreadsOf joins every thread whose class is nested in Donation; the looper is
     * drained afterwards so that results those threads posted back run before the test checks
     * fields like bp.
     */
    private static Donation startDonation() throws InterruptedException {
        Donation donation = start(Donation.class);
        // Billing is set up on threads of the screen's own.
        Threads.awaitThreadsOf(Donation.class);
        shadowOf(Looper.getMainLooper()).idle();
        return donation;
    }

    @Test
    public void mainScreenIconsOpenSettingsAndDonation() throws Exception {
        // The host's part: Robolectric's MediaPlayer knows the songs.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<MainScreen> mainScreen = MainScreenTest.launchMainScreen();
        click(mainScreen.get(), R.id.settingIcon);
        assertEquals(setting.class.getName(), nextStarted(mainScreen.get()).getComponent().getClassName());
        click(mainScreen.get(), R.id.donationButton);
        assertEquals(Donation.class.getName(), nextStarted(mainScreen.get()).getComponent().getClassName());
        // Pausing, stopping and destroying the controller runs the main screen's shutdown inside
        // the test.
        mainScreen.pause().stop().destroy();
    }

    @Test
    public void settingsShareRateFollowAndAbout() {
        setting settings = start(setting.class);
        click(settings, R.id.shareTab);
        Intent chooser = nextStarted(settings);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Tangle Pro", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Try this app!\n " + STORE_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));

        click(settings, R.id.rateTab);
        assertEquals(STORE_PAGE, nextStarted(settings).getDataString());
        click(settings, R.id.followTab);
        assertEquals("https://www.instagram.com/exampledev/", nextStarted(settings).getDataString());
        click(settings, R.id.aboutTab);
        assertEquals(about.class.getName(), nextStarted(settings).getComponent().getClassName());

        // From here on, the Rate tab's store link cannot be opened.
        noAppCanOpenLinks();
        click(settings, R.id.rateTab);
        assertEquals("No app found to open this.", ShadowToast.getTextOfLatestToast());
        // Rating from the settings leaves the Rate entry in place.
        assertTrue(appSettings().getBoolean("showRateAppPopup", true));
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsLinks() {
        about about = start(about.class);
        assertEquals("Version: 1.0", ((TextView) about.findViewById(R.id.appVersion)).getText().toString());

        click(about, R.id.icons8);
        Intent browser = nextStarted(about);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://icons8.com", browser.getDataString());

        noAppCanOpenLinks();
        click(about, R.id.privacyPolicy);
        assertEquals("No app found to open this.", ShadowToast.getTextOfLatestToast());
        // A link that fails to open shows a toast but leaves the screen open.
        assertFalse(about.isFinishing());
    }

    @Test
    public void ratingOpensTheStoreOnlyThenEndsTheRateEntryAndBackCloses() {
        Rating rating = start(Rating.class);
        noAppCanOpenLinks();
        click(rating, R.id.rateAppButton);
        assertEquals("No app found to open this.", ShadowToast.getTextOfLatestToast());
        // A failed store launch leaves showRateAppPopup unset, so its default of true is read.
        assertTrue(appSettings().getBoolean("showRateAppPopup", true));

        // Activity checking is turned off again so that the store intent is recorded rather than
        // thrown.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        click(rating, R.id.rateAppButton);
        assertEquals(STORE_PAGE, nextStarted(rating).getDataString());
        // Only a successful launch writes false, ending the Rate entry.
        assertFalse(appSettings().getBoolean("showRateAppPopup", true));

        click(rating, R.id.backTab);
        assertTrue(rating.isFinishing());
    }

    @Test
    public void donationPricesKeepTheirTextAndAnUnpaidPurchaseIsCancelled() throws Exception {
        Donation donation = startDonation();
        assertNotNull(donation.bp);
        int[] prices = {R.id.bookPrice, R.id.iceCreamPrice, R.id.burgerPrice, R.id.cyclePrice, R.id.laptopPrice};
        for (int id : prices) {
            // getPurchaseListingDetails returns null, so no price text replaces the default
            // "Donate" label.
            assertEquals("Donate", ((TextView) donation.findViewById(id)).getText().toString());
        }
        // purchase reports error code 1, which the screen toasts as a cancellation without setting
        // madeDonation.
        click(donation, R.id.cyclePrice);
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(appSettings().getBoolean("madeDonation", false));

        // With no processor, the click takes the not-initialized branch instead of trying a
        // purchase.
        donation.bp = null;
        click(donation, R.id.cyclePrice);
        assertEquals("Billing not initialized yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPurchaseIsThankedSavedAndNotOfferedAgain() throws Exception {
        Donation donation = startDonation();
        // Calls the success callback the way billing would, passing null details.
        donation.onProductPurchased("ice_cream", null);
        assertEquals("Thank you for your donation!", ShadowToast.getTextOfLatestToast());
        assertTrue(appSettings().getBoolean("madeDonation", false));
        assertEquals("ice_cream", appSettings().getString("itemDonated", null));
        assertTrue(appSettings().getBoolean("iceCreamDonated", false));
        assertFalse(appSettings().getBoolean("burgerDonated", false));

        // An item already flagged as donated is refused before billing, while the unflagged burger
        // still reaches purchase and is cancelled.
        click(donation, R.id.iceCreamPrice);
        assertEquals("Already purchased. Thank you!", ShadowToast.getTextOfLatestToast());
        click(donation, R.id.burgerPrice);
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());

        // A second purchase replaces itemDonated, but the earlier iceCreamDonated flag stays true.
        donation.onProductPurchased("laptop", null);
        assertEquals("laptop", appSettings().getString("itemDonated", null));
        assertTrue(appSettings().getBoolean("iceCreamDonated", false));
    }

    @Test
    public void onlyACancelledPurchaseIsReportedAndBackCloses() throws Exception {
        Donation donation = startDonation();
        // Error code 6 shows no toast; only code 1, a cancelled purchase, is reported.
        donation.onBillingError(6, null);
        assertEquals(0, ShadowToast.shownToastCount());
        donation.onBillingError(1, null);
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());

        click(donation, R.id.backTab);
        assertTrue(donation.isFinishing());
    }
}
