/*
 * Robolectric tests of the main screen. They cover its three tabs, opening options, and moving
 * options between Options and Favorite, along with the index lists saved in FavoriteOptionsIndex.
 * They also cover the rate entry, the song list and its player, and the more-apps links. Most
 * tests launch through launchMainScreen, which GameActivityTest also uses. Within a test, relaunch
 * shows what survives a restart, because the preferences persist while each launch rebuilds
 * MainScreen's static lists. Songs last one second, so advancing the clock by 1000 ms ends one.
 */
package app.talritra.tanglepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private ActivityController<MainScreen> controller;

    @Before
    public void giveTheSongsMedia() {
        // The host's part: Robolectric's MediaPlayer plays each song for one second.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A static flag, so it is cleared before each test and no earlier test's loop setting
        // applies.
        MainScreen.loopCurrentSong = false;
    }

    @After
    public void closeMainScreen() {
        // Every test sets controller, either through launch or directly, so it can always be
        // closed here.
        controller.pause().stop().destroy();
    }

    private MainScreen launch() {
        controller = launchMainScreen();
        return controller.get();
    }

    /**
     * Shared with GameActivityTest. After setup it idles the main looper, so the work posted
     * during start-up finishes before anything is checked.
     */
    static ActivityController<MainScreen> launchMainScreen() {
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        idle();
        return controller;
    }

    private MainScreen relaunch() {
        // Closes the old screen first, so only one MainScreen is alive when the next one reads the
        // saved state.
        closeMainScreen();
        return launch();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Saves an index list as MainScreen.putListInt does. */
    private static void saveList(String key, List<Integer> indexes) {
        // The separator goes before every index except the first; for [0, 1] the result is 0, the
        // separator, then 1.
        StringBuilder joined = new StringBuilder();
        for (Integer index : indexes) {
            joined.append(joined.length() == 0 ? "" : "\u201a\u2017\u201a").append(index);
        }
        // commit writes at once, so the lists are stored before the screen that reads them is
        // launched.
        prefs("FavoriteOptionsIndex").edit().putString(key, joined.toString()).commit();
    }

    private View item(int listId, int position) {
        RecyclerView list = controller.get().findViewById(listId);
        // Scrolling makes the RecyclerView bind the row, and idling lets layout run. Without both
        // steps, findViewHolderForAdapterPosition returns null for a row that is off screen.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(int listId, int position, int viewId) {
        item(listId, position).findViewById(viewId).performClick();
        idle();
    }

    private void longPress(int listId, int position) {
        item(listId, position).performLongClick();
        idle();
    }

    private void clickView(int id) {
        controller.get().findViewById(id).performClick();
        idle();
    }

    private Intent nextStarted() {
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /**
     * The first two launches open Options, at index 1. Selecting Others changes the pager but does
     * not change what the next launch opens.
     */
    @Test
    public void threeTabsWithOptionsShownOnTheFirstTwoLaunches() throws Exception {
        MainScreen screen = launch();
        TabLayout tabs = screen.findViewById(R.id.optionsTabLayout);
        ViewPager pager = screen.findViewById(R.id.optionsViewPager);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Favorite", tabs.getTabAt(0).getText());
        assertEquals("Options", tabs.getTabAt(1).getText());
        assertEquals("Others", tabs.getTabAt(2).getText());
        assertEquals(1, pager.getCurrentItem());

        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());

        pager = relaunch().findViewById(R.id.optionsViewPager);
        assertEquals(1, pager.getCurrentItem());
        // Later launches open Favorite or Options, never Others.
        pager = relaunch().findViewById(R.id.optionsViewPager);
        assertTrue(pager.getCurrentItem() < 2);
    }

    /**
     * On a first launch, position 2 of Options is Bomb. The choice appears both in the intent's
     * optionName extra and in currentSelectedOption.
     */
    @Test
    public void tapOnAnOptionOrAFavoriteOpensTheGameWithIt() throws Exception {
        launch();
        item(R.id.mainScreenOptionsRecyclerView, 2).performClick();
        Intent game = nextStarted();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("Bomb", game.getStringExtra("optionName"));
        assertEquals("Bomb", MainScreen.currentSelectedOption);

        // Favouriting position 4 makes Tangle the only favourite, so favourites position 0 opens
        // it.
        click(R.id.mainScreenOptionsRecyclerView, 4, R.id.favoriteButton);
        item(R.id.favoriteOptionsRecyclerView, 0).performClick();
        assertEquals("Tangle", nextStarted().getStringExtra("optionName"));
    }

    /**
     * Options begins Sphere Cube, Harmony, Bomb. Favouriting Sphere Cube brings Harmony to
     * position 0, and the long press favourites Harmony. Each new favourite goes in front, so Bomb
     * ends up heading Options.
     */
    @Test
    public void favoriteButtonAndLongPressMoveAnOptionToTheFrontOfFavoritesAndAreSaved() throws Exception {
        MainScreen screen = launch();
        View emptyMessage = screen.findViewById(R.id.favoriteTextMessage);
        assertEquals(View.VISIBLE, emptyMessage.getVisibility());

        click(R.id.mainScreenOptionsRecyclerView, 0, R.id.favoriteButton);
        assertEquals("Sphere Cube added to favourites", ShadowToast.getTextOfLatestToast());
        longPress(R.id.mainScreenOptionsRecyclerView, 0);
        assertEquals("Harmony added to favourites", ShadowToast.getTextOfLatestToast());

        assertEquals(Arrays.asList("Harmony", "Sphere Cube"), MainScreen.favoriteOptionsEnglishNames);
        assertEquals("Bomb", MainScreen.optionsEnglishNames.get(0));
        assertEquals(View.GONE, emptyMessage.getVisibility());

        relaunch();
        assertEquals(Arrays.asList("Harmony", "Sphere Cube"), MainScreen.favoriteOptionsEnglishNames);
        // Of 71 options in all, two are in Favorite, which leaves 69 in Options after the
        // relaunch.
        assertEquals(69, MainScreen.optionsEnglishNames.size());
        assertEquals("Bomb", MainScreen.optionsEnglishNames.get(0));
    }

    /**
     * Only index 5, Mat, is saved in Options, and 0 and 1 are saved in Favorite. Favouriting the
     * one that is left is refused with a toast, and neither list changes.
     */
    @Test
    public void theLastRemainingOptionCannotBecomeAFavorite() throws Exception {
        saveList("optionsNamesIndex", Arrays.asList(5));
        saveList("favoriteOptionsNamesIndex", Arrays.asList(0, 1));
        launch();

        click(R.id.mainScreenOptionsRecyclerView, 0, R.id.favoriteButton);
        assertEquals("At least one option has to stay in Options.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Mat"), MainScreen.optionsEnglishNames);
        assertEquals(Arrays.asList("Sphere Cube", "Harmony"), MainScreen.favoriteOptionsEnglishNames);
    }

    /**
     * Favorite holds 7 then 3, so Illusion is at position 0 and Gravity Points moves up to
     * position 0 once Illusion is removed. Each removed favourite is appended to Options, so they
     * end up at positions 3 and 4.
     */
    @Test
    public void removeButtonAndLongPressMoveAFavoriteBackToTheEndOfOptions() throws Exception {
        saveList("optionsNamesIndex", Arrays.asList(0, 1, 2));
        saveList("favoriteOptionsNamesIndex", Arrays.asList(7, 3));
        MainScreen screen = launch();
        assertEquals(View.GONE, screen.findViewById(R.id.favoriteTextMessage).getVisibility());

        click(R.id.favoriteOptionsRecyclerView, 0, R.id.removeFavoriteButton);
        assertEquals("Illusion removed from favourites", ShadowToast.getTextOfLatestToast());
        longPress(R.id.favoriteOptionsRecyclerView, 0);

        assertEquals(Arrays.asList("Sphere Cube", "Harmony", "Bomb", "Illusion", "Gravity Points"),
                MainScreen.optionsEnglishNames);
        assertTrue(MainScreen.favoriteOptionsEnglishNames.isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.favoriteTextMessage).getVisibility());

        relaunch();
        // Position 4 is the last one, so the order at the end of Options was saved as well.
        assertEquals("Gravity Points", MainScreen.optionsEnglishNames.get(4));
        assertTrue(MainScreen.favoriteOptionsEnglishNames.isEmpty());
    }

    /**
     * The saved count of 69 is fewer than the 71 options now present. The two added options join
     * Favorite ahead of the saved Bomb, the count is raised to 71, and a relaunch adds nothing
     * more.
     */
    @Test
    public void optionsAddedSinceTheLastLaunchBecomeFavorites() throws Exception {
        prefs("AppSettings").edit().putInt("numberOfOptions", 69).commit();
        saveList("optionsNamesIndex", Arrays.asList(0, 1, 3));
        saveList("favoriteOptionsNamesIndex", Arrays.asList(2));
        launch();

        assertEquals(Arrays.asList("Fidget Spinner", "Rock Paper Scissor", "Bomb"), MainScreen.favoriteOptionsEnglishNames);
        assertEquals(71, prefs("AppSettings").getInt("numberOfOptions", 0));
        relaunch();
        assertEquals(3, MainScreen.favoriteOptionsEnglishNames.size());
    }

    /**
     * From the third launch, the entry, labelled Rate, heads Options, and tapping it starts Rating
     * instead of the game.
     */
    @Test
    public void rateEntryHeadsOptionsFromTheThirdLaunchUntilRated() throws Exception {
        launch();
        relaunch();
        assertEquals("Sphere Cube", MainScreen.optionsEnglishNames.get(0));
        relaunch();
        assertEquals("Rate App", MainScreen.optionsEnglishNames.get(0));
        assertEquals("Rate", MainScreen.optionsNames.get(0));

        item(R.id.mainScreenOptionsRecyclerView, 0).performClick();
        assertEquals(Rating.class.getName(), nextStarted().getComponent().getClassName());

        // With the entry in the list, the option at position 1 is the first saved index.
        click(R.id.mainScreenOptionsRecyclerView, 1, R.id.favoriteButton);
        assertEquals(Arrays.asList("Sphere Cube"), MainScreen.favoriteOptionsEnglishNames);
        assertEquals("Rate App", MainScreen.optionsEnglishNames.get(0));
        assertEquals("Harmony", MainScreen.optionsEnglishNames.get(1));
        // After the relaunch the entry again heads Options, followed by the saved order, and
        // Sphere Cube is still a favourite.
        relaunch();
        assertEquals(Arrays.asList("Rate App", "Harmony"), MainScreen.optionsEnglishNames.subList(0, 2));
        assertEquals(Arrays.asList("Sphere Cube"), MainScreen.favoriteOptionsEnglishNames);

        // Rating is built on its own; pressing its button opens the store page with ACTION_VIEW.
        ActivityController<Rating> rating = Robolectric.buildActivity(Rating.class).setup();
        rating.get().findViewById(R.id.rateAppButton).performClick();
        Intent store = shadowOf(rating.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=app.exampledev.tanglepro", store.getDataString());
        // Rated, the entry stays until the next launch, and the option beside it is still the one saved.
        click(R.id.mainScreenOptionsRecyclerView, 1, R.id.favoriteButton);
        relaunch();
        // The entry is gone after this relaunch, so Bomb heads Options, and Harmony, the newer
        // favourite, sits in front of Sphere Cube.
        assertEquals("Bomb", MainScreen.optionsEnglishNames.get(0));
        assertEquals(Arrays.asList("Harmony", "Sphere Cube"), MainScreen.favoriteOptionsEnglishNames);
    }

    /**
     * The pick is random, so the test only checks that the extra is one of englishOptions.
     */
    @Test
    public void randomButtonOpensAnOption() throws Exception {
        MainScreen screen = launch();
        clickView(R.id.randomButton);
        Intent game = nextStarted();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(Arrays.asList(screen.englishOptions).contains(game.getStringExtra("optionName")));
    }

    /**
     * Both the black background and the close button close the list. The background goes back to
     * INVISIBLE, while the list and the close button go to GONE.
     */
    @Test
    public void songListOpensAndTheBlackBackgroundOrCloseButtonHidesIt() throws Exception {
        MainScreen screen = launch();
        View songList = screen.findViewById(R.id.songListViewContainer);
        View blackBackground = screen.findViewById(R.id.blackBackground);
        View closeButton = screen.findViewById(R.id.closeButton);

        clickView(R.id.soundButton);
        assertEquals(View.VISIBLE, songList.getVisibility());
        assertEquals(View.VISIBLE, blackBackground.getVisibility());
        assertEquals(View.VISIBLE, closeButton.getVisibility());
        clickView(R.id.blackBackground);
        assertEquals(View.GONE, songList.getVisibility());
        assertEquals(View.INVISIBLE, blackBackground.getVisibility());
        assertEquals(View.GONE, closeButton.getVisibility());

        clickView(R.id.soundButton);
        clickView(R.id.closeButton);
        assertEquals(View.GONE, songList.getVisibility());
        assertEquals(View.INVISIBLE, blackBackground.getVisibility());
    }

    /**
     * playPauseIcon first pauses the music, and the tap on song 6 starts it again. Six is the last
     * index: when its one second is up the list wraps to 0, and a different MediaPlayer plays that
     * song.
     */
    @Test
    public void tappedSongPlaysAndTheNextOneFollowsItWrappingAround() throws Exception {
        launch();
        clickView(R.id.soundButton);
        clickView(R.id.playPauseIcon);
        item(R.id.songListRecyclerView, 6).performClick();
        idle();

        MediaPlayer lastSong = MainScreen.musicListPlayer;
        assertEquals(6, SongListAdapter.currentIndex);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(lastSong).getState());
        // Choosing a song ends a pause, and that is saved.
        assertTrue(prefs("AppSettings").getBoolean("playSong", false));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, SongListAdapter.currentIndex);
        assertNotSame(lastSong, MainScreen.musicListPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MainScreen.musicListPlayer).getState());
    }

    @Test
    public void aSongTappedAsSoonAsTheScreenShowsPlays() throws Exception {
        // A slow phone: a song loaded off the main thread is ready only after the tap.
        CountDownLatch tapped = new CountDownLatch(1);
        // The provider runs on whatever thread prepares the player. Off the main thread it blocks
        // until the tap, so the tap lands while the song is still loading; the five-second cap
        // keeps the test from hanging.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    tapped.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // Built without launchMainScreen's idle, so the song list is opened while start-up loading
        // is still pending.
        controller = Robolectric.buildActivity(MainScreen.class).setup();
        try {
            clickView(R.id.soundButton);
            item(R.id.songListRecyclerView, 2).performClick();
        } finally {
            // Runs in finally so the loading thread is released even if the tap throws.
            tapped.countDown();
        }
        // Checked straight after the tap: song 2 is current and started.
        assertEquals(2, SongListAdapter.currentIndex);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MainScreen.musicListPlayer).getState());
    }

    /**
     * The loop icon on song 3 also makes that song current, sets the flag and turns the icon pink.
     * When the song ends after one second, index 3 plays again on a new player. A second tap
     * clears the flag and turns the icon black.
     */
    @Test
    public void loopIconLoopsItsSong() throws Exception {
        launch();
        clickView(R.id.soundButton);
        click(R.id.songListRecyclerView, 3, R.id.loopMusicIcon);
        assertTrue(MainScreen.loopCurrentSong);
        assertEquals(3, SongListAdapter.currentIndex);
        // The row is looked up again after the click, in case the adapter rebound it with a
        // different view.
        ImageView loopIcon = item(R.id.songListRecyclerView, 3).findViewById(R.id.loopMusicIcon);
        assertEquals(R.drawable.ic_loop_pink_24, shadowOf(loopIcon.getDrawable()).getCreatedFromResId());

        MediaPlayer song = MainScreen.musicListPlayer;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(3, SongListAdapter.currentIndex);
        assertNotSame(song, MainScreen.musicListPlayer);

        click(R.id.songListRecyclerView, 3, R.id.loopMusicIcon);
        assertFalse(MainScreen.loopCurrentSong);
        loopIcon = item(R.id.songListRecyclerView, 3).findViewById(R.id.loopMusicIcon);
        assertEquals(R.drawable.ic_loop_black_24, shadowOf(loopIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playPauseIsSavedAcrossLaunches() throws Exception {
        launch();
        // Music plays on launch, so this first click pauses it, shows the play icon and saves
        // playSong as false.
        clickView(R.id.playPauseIcon);
        assertFalse(MainScreen.musicListPlayer.isPlaying());
        assertFalse(prefs("AppSettings").getBoolean("playSong", true));
        ImageView icon = controller.get().findViewById(R.id.playPauseIcon);
        assertEquals(R.drawable.ic_play_arrow_black_24dp, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The saved pause is honoured on relaunch: the player stays silent until play is pressed.
        relaunch();
        assertFalse(MainScreen.musicListPlayer.isPlaying());
        clickView(R.id.playPauseIcon);
        assertTrue(MainScreen.musicListPlayer.isPlaying());
        assertTrue(prefs("AppSettings").getBoolean("playSong", false));
    }

    /**
     * Item 0 opens its store page with ACTION_VIEW. checkActivities(true) makes starting an
     * activity that no installed app resolves fail, so item 1 falls back to the toast.
     */
    @Test
    public void moreAppsOpenTheirStorePagesOrToastWhenNothingCan() throws Exception {
        MainScreen screen = launch();
        ((TabLayout) screen.findViewById(R.id.optionsTabLayout)).getTabAt(2).select();
        item(R.id.moreAppsRecyclerView, 0).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=app.exampledev.mandalamaker360", store.getDataString());

        shadowOf(screen.getApplication()).checkActivities(true);
        item(R.id.moreAppsRecyclerView, 1).performClick();
        assertEquals("No app found to open this.", ShadowToast.getTextOfLatestToast());
    }
}
