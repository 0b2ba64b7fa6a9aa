/*
 * Robolectric tests of the game screen, reached the way a user reaches it. Each test launches
 * MainScreen, asks it to open an option, and builds GameActivity from the intent MainScreen
 * started. The tests cover the bundled page served to the WebView, stepping through options, the
 * colour and picture editors and the preferences they write, which icons each option shows, music,
 * and saving pictures from blob downloads. Page state is read back through the JSReceiver bridge.
 * Every song is given a 60-second length before launch, and the song-end test depends on that
 * length.
 */
package app.talritra.tanglepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * The address the WebView loads; the request helper serves it through the activity's
     * WebViewClient, not the network.
     */
    private static final String PAGE = "https://appassets.androidplatform.net/assets/Welcome.html";
    private ActivityController<MainScreen> mainScreen;
    private GameActivity game;
    private List<String> options;

    @Before
    public void openMainScreen() throws InterruptedException {
        // With songs 60000 ms long, no song ends during a test unless the test advances the clock
        // past that.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        mainScreen = MainScreenTest.launchMainScreen();
        // The list in MainScreen's order; the random-then-next check relies on next stepping
        // through this order with wrap-around.
        options = Arrays.asList(mainScreen.get().englishOptions);
    }

    @After
    public void closeMainScreen() {
        mainScreen.pause().stop().destroy();
    }

    /** Opens the game screen as MainScreen does for that option. */
    private GameActivity open(String option) {
        // MainScreen records the start on its shadow; getNextStartedActivity takes that intent, so
        // setup can run the full create-start-resume cycle with it. A second call replaces game
        // without closing the earlier activity.
        mainScreen.get().loadOptionInGameActivity(option);
        game = Robolectric.buildActivity(GameActivity.class, shadowOf(mainScreen.get()).getNextStartedActivity())
                .setup().get();
        return game;
    }

    private void click(int id) {
        game.findViewById(id).performClick();
        // Runs the work the click posted to the main thread before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(int id) {
        return game.findViewById(id).getVisibility();
    }

    private ShadowWebView page() {
        return shadowOf((WebView) game.findViewById(R.id.mainWebView));
    }

    private JavaScriptReceiver receiver() {
        // The object the activity registered under the name the page calls; its getters report
        // what the page would draw.
        return (JavaScriptReceiver) page().getJavascriptInterface("JSReceiver");
    }

    private void pick(int gridId, int position) {
        GridView grid = game.findViewById(gridId);
        // A null item view is enough here: the grid's OnItemClickListener still receives the
        // position, and the pickers act on the position alone.
        grid.performItemClick(null, position, 0);
    }

    private SharedPreferences prefs(String name) {
        return game.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A main-frame GET for url. The return value is what the page would receive, or null if the
     * client does not intercept that address.
     */
    private static WebResourceResponse request(WebView view, String url) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        return shadowOf(view).getWebViewClient().shouldInterceptRequest(view, request);
    }

    /**
     * Previous from Sphere Cube gives Fidget Spinner, and two nexts from there give Harmony. The
     * body check looks for a function Welcome.html defines, and the drawable path must come back
     * as PNG.
     */
    @Test
    public void bundledPageIsServedAndNextPreviousRandomAndBackMoveThroughTheOptions() throws Exception {
        open("Sphere Cube");
        assertEquals(PAGE, page().getLastLoadedUrl());
        WebView view = game.findViewById(R.id.mainWebView);
        WebResourceResponse html = request(view, PAGE);
        assertEquals("text/html", html.getMimeType());
        assertTrue(new String(html.getData().readAllBytes()).contains("function showSettingsContainer()"));
        assertEquals("image/png", request(view, "https://appassets.androidplatform.net/res/drawable/banana.png").getMimeType());
        assertEquals("Sphere Cube", receiver().getOption());

        click(R.id.previousButton);
        assertEquals("Fidget Spinner", receiver().getOption());
        click(R.id.nextButton);
        click(R.id.nextButton);
        // Both statics follow the move: selectedOption feeds getOption, and currentOption keys the
        // colour and picture settings.
        assertEquals("Harmony", GameActivity.selectedOption);
        assertEquals("Harmony", GameActivity.currentOption);

        click(R.id.randomIcon);
        int drawn = options.indexOf(receiver().getOption());
        assertTrue(drawn >= 0);
        click(R.id.nextButton);
        // The random pick is unknown, so the test finds it first. For the last option, (drawn + 1)
        // % size is 0, which checks that next wraps around.
        assertEquals(options.get((drawn + 1) % options.size()), receiver().getOption());

        click(R.id.goBackIcon);
        assertTrue(game.isFinishing());
    }

    /**
     * Thread is a colour option. Edit opens the colour panel over the black background, and with
     * nothing saved getColor returns its default, Original.
     */
    @Test
    public void editOffersColoursForAColourOptionAndSavesTheChoiceForThatOption() {
        open("Thread");
        click(R.id.edit);
        assertEquals(View.VISIBLE, visibility(R.id.colorContainer));
        assertEquals(View.VISIBLE, visibility(R.id.blackBackground));
        assertEquals(View.GONE, visibility(R.id.gridContainer));
        assertEquals("Original", receiver().getColor());

        // Picking position 2 closes the panel, sets the background back to INVISIBLE and writes
        // that colour under the key Thread.
        pick(R.id.colorGrid, 2);
        assertEquals(View.GONE, visibility(R.id.colorContainer));
        assertEquals(View.INVISIBLE, visibility(R.id.blackBackground));
        assertEquals("#8e24aa", prefs("OptionsColorSettings").getString("Thread", null));
        assertEquals("#8e24aa", receiver().getColor());

        // Colours are kept per option: the next option still reads Original, and originalColor
        // sets Thread back to Original.
        click(R.id.nextButton);
        assertEquals("Original", receiver().getColor());
        click(R.id.previousButton);
        click(R.id.edit);
        click(R.id.originalColor);
        assertEquals("Original", receiver().getColor());

        click(R.id.edit);
        // moreColors opens a picker dialog. Accepting it saves a six-digit uppercase hex code,
        // once the looper has run the click.
        click(R.id.moreColors);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(receiver().getColor().matches("#[0-9A-F]{6}"));
    }

    /**
     * Harmony is a picture option. Position 1 of bigImageGrid saves the drawable name banana, and
     * the previous option, with nothing saved, reads the empty default.
     */
    @Test
    public void editOffersPicturesForAnImageOption() {
        open("Harmony");
        click(R.id.edit);
        assertEquals(View.VISIBLE, visibility(R.id.gridContainer));
        assertEquals(View.VISIBLE, visibility(R.id.bigImageGrid));
        assertEquals(View.GONE, visibility(R.id.colorContainer));

        pick(R.id.bigImageGrid, 1);
        assertEquals(View.GONE, visibility(R.id.gridContainer));
        assertEquals("banana", prefs("OptionsImageSettings").getString("Harmony", null));
        assertEquals("banana", receiver().getImage());
        click(R.id.previousButton);
        assertEquals("", receiver().getImage());
    }

    /**
     * Shuffle saves a random value of the option's own kind and leaves the other setting at its
     * default.
     */
    @Test
    public void shuffleSavesARandomColourOrPicture() {
        open("Thread");
        click(R.id.shuffleIcon);
        assertTrue(receiver().getColor().matches("#[0-9A-F]{6}"));
        assertEquals("", receiver().getImage());

        open("Tangle");
        click(R.id.shuffleIcon);
        // getImage gives a drawable name. Turning it back into a resource id lets the test check
        // that it is one of BigImageGridAdapter's ThumbIds.
        int picture = game.getResources().getIdentifier(receiver().getImage(), "drawable", game.getPackageName());
        assertTrue(Arrays.asList(new BigImageGridAdapter(game).ThumbIds).contains(picture));
        assertEquals("Original", receiver().getColor());
    }

    /**
     * Frame allows none of edit, shuffle or settings, and Square after it allows all three. Net
     * has edit without settings, and Bomb has settings without edit. Hidden icons are INVISIBLE,
     * so they keep their space.
     */
    @Test
    public void editShuffleAndSettingsIconsFollowTheOptionLists() {
        open("Frame");
        assertEquals(View.INVISIBLE, visibility(R.id.edit));
        assertEquals(View.INVISIBLE, visibility(R.id.shuffleIcon));
        assertEquals(View.INVISIBLE, visibility(R.id.optionSettings));

        click(R.id.nextButton);
        assertEquals("Square", receiver().getOption());
        assertEquals(View.VISIBLE, visibility(R.id.edit));
        assertEquals(View.VISIBLE, visibility(R.id.shuffleIcon));
        assertEquals(View.VISIBLE, visibility(R.id.optionSettings));

        open("Net");
        assertEquals(View.VISIBLE, visibility(R.id.edit));
        assertEquals(View.INVISIBLE, visibility(R.id.optionSettings));
        open("Bomb");
        assertEquals(View.INVISIBLE, visibility(R.id.edit));
        assertEquals(View.VISIBLE, visibility(R.id.optionSettings));
    }

    /**
     * The first click hides the five controls and dims the opacity icon to alpha 50; the second
     * click shows them again and restores 255. On Frame, edit and settings stay hidden after the
     * restore.
     */
    @Test
    public void opacityIconHidesTheOtherControlsAndBringsBackThoseTheOptionAllows() {
        open("Frame");
        int[] controls = {R.id.volumeIcon, R.id.randomIcon, R.id.goBackIcon, R.id.nextButton, R.id.previousButton};
        click(R.id.opacity);
        for (int id : controls) assertEquals(View.INVISIBLE, visibility(id));
        assertEquals(50, ((ImageView) game.findViewById(R.id.opacity)).getImageAlpha());

        click(R.id.opacity);
        for (int id : controls) assertEquals(View.VISIBLE, visibility(id));
        assertEquals(View.INVISIBLE, visibility(R.id.edit));
        assertEquals(View.INVISIBLE, visibility(R.id.optionSettings));
        assertEquals(255, ((ImageView) game.findViewById(R.id.opacity)).getImageAlpha());

        // On Square, all three option icons hide with the rest and come back with them.
        click(R.id.nextButton);
        click(R.id.opacity);
        assertEquals(View.INVISIBLE, visibility(R.id.edit));
        assertEquals(View.INVISIBLE, visibility(R.id.shuffleIcon));
        assertEquals(View.INVISIBLE, visibility(R.id.optionSettings));
        click(R.id.opacity);
        assertEquals(View.VISIBLE, visibility(R.id.edit));
        assertEquals(View.VISIBLE, visibility(R.id.shuffleIcon));
        assertEquals(View.VISIBLE, visibility(R.id.optionSettings));
    }

    /**
     * Each click swaps the icon, pauses or resumes MainScreen's shared player, and saves the state
     * as playSong in AppSettings.
     */
    @Test
    public void volumeIconTogglesTheMusicAndSavesIt() {
        open("Tangle");
        ImageView volume = game.findViewById(R.id.volumeIcon);
        assertEquals(R.drawable.volume_on, shadowOf(volume.getDrawable()).getCreatedFromResId());

        click(R.id.volumeIcon);
        assertEquals(R.drawable.volume_off, shadowOf(volume.getDrawable()).getCreatedFromResId());
        assertFalse(MainScreen.musicListPlayer.isPlaying());
        assertFalse(prefs("AppSettings").getBoolean("playSong", true));

        click(R.id.volumeIcon);
        assertEquals(R.drawable.volume_on, shadowOf(volume.getDrawable()).getCreatedFromResId());
        assertTrue(MainScreen.musicListPlayer.isPlaying());
        assertTrue(prefs("AppSettings").getBoolean("playSong", false));
    }

    @Test
    public void afterASongEndsOnTheGameScreenLeavingPausesTheNextSongAndComingBackResumesIt() {
        mainScreen.get().loadOptionInGameActivity("Tangle");
        ActivityController<GameActivity> screen = Robolectric.buildActivity(GameActivity.class,
                shadowOf(mainScreen.get()).getNextStartedActivity()).setup();
        // With EMULATE, the shadow player reacts to calls made in a wrong state the way a device's
        // player would, instead of ignoring them.
        shadowOf(MainScreen.musicListPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Sixty-one seconds passes the 60-second length set in openMainScreen, so the first song
        // ends and the next starts; playing captures that new player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        MediaPlayer playing = MainScreen.musicListPlayer;
        assertTrue(playing.isPlaying());

        screen.pause();
        assertFalse(playing.isPlaying());
        screen.resume();
        assertTrue(playing.isPlaying());
    }

    /**
     * The settings icon calls the page's showSettingsContainer function through a javascript: URL.
     */
    @Test
    public void settingsIconOpensThePagesSettings() {
        open("Tangle");
        click(R.id.optionSettings);
        assertEquals("javascript:showSettingsContainer()", page().getLastLoadedUrl());
    }

    /**
     * Any blob address works. The download listener answers with the script from
     * getBase64StringFromBlobUrl, which quotes that address.
     */
    @Test
    public void downloadedPictureIsReadFromItsBlobAndWritten() throws Exception {
        open("Tangle");
        String blob = "blob:https://appassets.androidplatform.net/4b1c";
        page().getDownloadListener().onDownloadStart(blob, "", "", "image/png", 10);
        assertTrue(page().getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(page().getLastLoadedUrl().contains("'" + blob + "'"));

        // The bytes need not form a valid image, because the receiver writes whatever it decodes.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Calls the bridge as the page's FileReader would, with a data URL whose payload follows
        // the comma.
        receiver().getBase64FromBlobData("data:image/png;base64," + Base64.encodeToString(picture, Base64.NO_WRAP));
        File[] saved = game.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("Tangle"));
        assertTrue(Arrays.equals(picture, Files.readAllBytes(saved[0].toPath())));
        // The toast is posted to the main looper, so it shows only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Picture saved to " + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void belowAndroid10TheDownloadWaitsForTheStoragePermission() {
        int sdk = Build.VERSION.SDK_INT;
        // Forces the pre-Android-10 branch; the finally block puts the real value back so that
        // later tests see it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            open("Tangle");
            page().getDownloadListener().onDownloadStart("blob:x", "", "", "image/png", 10);
            // Without the permission, no script loads: the last URL is still the page, and a
            // permission request has been made.
            assertEquals(PAGE, page().getLastLoadedUrl());
            assertNotNull(shadowOf(game).getLastRequestedPermission());

            shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            page().getDownloadListener().onDownloadStart("blob:x", "", "", "image/png", 10);
            assertTrue(page().getLastLoadedUrl().startsWith("javascript:"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
