/*
 * Runs the app's home screen. It shows a three-tab pager of options and favorites, plays
 * background music from a song list, and has buttons that open settings, donation, or a random
 * option in GameActivity. Option order and favorites are kept as lists of indexes into
 * englishOptions. These lists are saved to SharedPreferences as joined strings and expanded into
 * parallel static lists of translated and English names, which the fragments' adapters read.
 * onCreate must call checkForNewOptions before initializeOptionsNames, because the latter reads
 * the saved index lists back. Moving a favorite edits the parallel lists together, then notifies
 * both adapters and saves.
 */
package app.talritra.tanglepro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Objects;

public class MainScreen extends AppCompatActivity implements FavoriteOptionsFragment.OnFragmentInteractionListener,
        SongListClickInterface, OptionsFragment.OnFragmentInteractionListener, MoreAppsFragment.OnFragmentInteractionListener {

    /**
     * Set in onCreate; calculateNoOfColumns reads it and fails if called before any MainScreen has
     * been created.
     */
    public static DisplayMetrics displayMetrics;
    public static String currentSelectedOption = "Sphere Cube";

    /**
     * Shared by the static handlePlayPauseMusic and the song methods; each song change releases it
     * and assigns a new player.
     */
    public static MediaPlayer musicListPlayer;

    Resources res;

    SharedPreferences appSettingsPref, defaultValuesPref, favoriteOptionsIndexPref;
    private SharedPreferences.Editor appSettingsEditor;

    /**
     * Indexes into this array are what get saved, so its order must match the translated
     * options_array; fillOptionsNamesArray uses one index to pick from both.
     */
    public String[] englishOptions = {"Sphere Cube", "Harmony", "Bomb", "Gravity Points", "Tangle",
            "Mat", "Chains", "Illusion", "Flowers", "Swipe", "Thread", "Thread 2", "Blob", "Chain Ball",
            "Jelly", "Sketch", "Snow", "Trails", "Unexpected", "Repeat", "Worm", "Alter", "Fluid",
            "Tentacles", "Dolls", "Light", "Storm", "Lately", "Beyond", "Tunnel", "Disco", "Unfold",
            "Lava", "Matballs", "Physics", "Activate", "Sea", "Box", "Quadrantic", "Orbit", "Frame",
            "Square", "Spring", "Whirling", "Piano", "Moon", "Oriented", "Root", "Tree", "Momentum",
            "Radial", "Radial 2", "Clone", "Manipulated", "Circles", "What Power", "Force", "Coil",
            "Tree 2", "Stack", "Time", "Cubes", "Rectangles", "Cat Game", "Net", "Fluid 2", "Stick Man",
            "Kaleido", "Jumpy Lane", "Rock Paper Scissor", "Fidget Spinner"};

    /**
     * The index lists and the name lists are parallel: the same position refers to the same option
     * in each, except for a "Rate App" entry that may head the name lists only.
     */
    public static ArrayList<Integer> optionsNamesIndex = new ArrayList<>();
    public static ArrayList<String> optionsNames = new ArrayList<>();
    public static ArrayList<Integer> favoriteOptionsNamesIndex = new ArrayList<>();
    public static ArrayList<String> favoriteOptionsNames = new ArrayList<>();
    public static ArrayList<String> optionsEnglishNames = new ArrayList<>();
    public static ArrayList<String> favoriteOptionsEnglishNames = new ArrayList<>();

    /**
     * Kept as the opposite of playSong once onCreate sets it; onResume restarts music only while
     * this is false.
     */
    public static boolean pauseSound = false;
    public static boolean playSong = true;
    String[] translatedOptionsNames;
    public TextView favoriteTextMessage;

    RecyclerView optionsRecyclerView, favoriteOptionsRecyclerView;

    private RecyclerView.Adapter songListAdapter;
    public static boolean loopCurrentSong = false;

    private MediaPlayer clickSound;

    private FrameLayout blackBackground;
    private ImageView closeButton;
    /**
     * songs, artist and songsResId are parallel arrays of the same length; currentSongIndex
     * indexes all three.
     */
    private final String[] songs = {"Heavenly", "Sea Of Memory", "Kiss The Sky", "My Love",
            "Lifting Dreams", "Spenta Mainnyu", "Invisible Beauty"};
    private final String[] artist = {"Aakash Gandhi", "Aakash Gandhi","Aakash Gandhi",
            "Luster","Aakash Gandhi","Jesse Gallagher","Aakash Gandhi"};
    private final int[] songsResId = {R.raw.heavenly, R.raw.sea_of_memory, R.raw.kiss_the_sky,
            R.raw.my_love, R.raw.lifting_dreams, R.raw.spenta_mainyu, R.raw.invisible_beauty};
    private int currentSongIndex;

    public static ImageView playPauseIcon;

    /**
     * Set just before GameActivity starts, so onPause leaves the music playing while the game is
     * in front.
     */
    public static boolean gameActivityOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        res = getResources();

        defaultValuesPref = getSharedPreferences("Values", Context.MODE_PRIVATE);

        favoriteOptionsIndexPref = getSharedPreferences("FavoriteOptionsIndex", Context.MODE_PRIVATE);
        appSettingsPref = getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        appSettingsEditor = appSettingsPref.edit();

        playSong = appSettingsPref.getBoolean("playSong", true);

        // Read before the increment, so it holds the count from before this launch: 0 on the first
        // launch.
        int noOfTimesAppUsed = appSettingsPref.getInt("noOfTimesAppUsed", 0);
        appSettingsPref.edit().putInt("noOfTimesAppUsed", noOfTimesAppUsed + 1).apply();

        appSettingsPref.edit().putBoolean("oldUser", true).apply();

        displayMetrics = MainScreen.this.getApplicationContext().getResources().getDisplayMetrics();

        clickSound = MediaPlayer.create(this, R.raw.jump);

        favoriteTextMessage = findViewById(R.id.favoriteTextMessage);

        ImageView soundButton = findViewById(R.id.soundButton);
        LinearLayout songList = findViewById(R.id.songListViewContainer);
        blackBackground = findViewById(R.id.blackBackground);
        closeButton = findViewById(R.id.closeButton);

        // Derived from the saved playSong before the player is made, so the two flags agree from
        // the start.
        pauseSound = !playSong;
        // Math.random() is below 1, so the index falls in 0..6 for seven songs.
        currentSongIndex = (int) (Math.random() * songs.length);

        playPauseIcon = findViewById(R.id.playPauseIcon);
        // Made here on the main thread, so the player exists before the song list or the
        // play/pause icon can be tapped, and the icon is set on the thread that owns it.
        initializeMusicMediaPlayer();

        RecyclerView songListRecyclerView = findViewById(R.id.songListRecyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        songListRecyclerView.setLayoutManager(mLayoutManager);

        songListAdapter = new SongListAdapter(songs, artist, currentSongIndex, this, this);
        songListRecyclerView.setAdapter(songListAdapter);

        // Saves the toggled playSong so the next launch starts playing or silent to match.
        playPauseIcon.setOnClickListener(view -> {
            handlePlayPauseMusic();
            appSettingsEditor.putBoolean("playSong", playSong);
            appSettingsEditor.apply();
        });

        soundButton.setOnClickListener(view -> {
            showBlackBackground();
            songList.setVisibility(View.VISIBLE);
        });
        blackBackground.setOnClickListener(view -> {
            hideBlackBackground();
            songList.setVisibility(View.GONE);
        });
        closeButton.setOnClickListener(view -> {
            songList.setVisibility(View.GONE);
            hideBlackBackground();
            hideCloseButton();
        });

        translatedOptionsNames = getResources().getStringArray(R.array.options_array);

        optionsRecyclerView = findViewById(R.id.mainScreenOptionsRecyclerView);
        favoriteOptionsRecyclerView = findViewById(R.id.favoriteOptionsRecyclerView);

        // Must come first: it may prepend new indexes to the saved favorites list, and
        // initializeOptionsNames then reads that list back.
        checkForNewOptions();
        initializeOptionsNames();

        TabLayout tabLayout = findViewById(R.id.optionsTabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.favorite));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.options));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.others));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = findViewById(R.id.optionsViewPager);
        final MainScreenPagerAdapter mainScreenPagerAdapter =
                new MainScreenPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(mainScreenPagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Math.random() * 2.0 truncates to 0 or 1, so later launches open the favorites or the
        // options tab and never the third tab. The first two launches (stored counts 0 and 1)
        // always open the options tab.
        if (noOfTimesAppUsed > 1){
            int currentPage = (int) (Math.random() * 2.0);
            viewPager.setCurrentItem(currentPage);
        }
        else{
            viewPager.setCurrentItem(1);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        ImageView settingIcon = findViewById(R.id.settingIcon);
        settingIcon.setOnClickListener(view ->
                startActivity(new Intent(MainScreen.this, setting.class)));

        ImageView donationButton = findViewById(R.id.donationButton);
        donationButton.setOnClickListener(view ->
                startActivity(new Intent(MainScreen.this, Donation.class)));

        ImageView randomButton = findViewById(R.id.randomButton);
        randomButton.setOnClickListener(view -> {
            // Picks from all of englishOptions, whether or not the option is a favorite.
            int index = (int) (Math.random() * englishOptions.length);
            loadOptionInGameActivity(englishOptions[index]);
        });
    }

    /**
     * Flips pauseSound first, then sets playSong to its opposite and swaps the icon. Any
     * exception, such as one from a null player, is caught and printed.
     */
    public static void handlePlayPauseMusic(){
        try {
            pauseSound = !pauseSound;

            if (pauseSound) {
                musicListPlayer.pause();
                playPauseIcon.setImageResource(R.drawable.ic_play_arrow_black_24dp);

                playSong = false;
            }
            else {
                playSong = true;
                musicListPlayer.start();
                playPauseIcon.setImageResource(R.drawable.ic_pause_black_24dp);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void hideBlackBackground(){
        blackBackground.setVisibility(View.INVISIBLE);
        hideCloseButton();
    }

    private void showBlackBackground(){
        blackBackground.setVisibility(View.VISIBLE);
        showCloseButton();
    }

    private void showCloseButton(){
        closeButton.setVisibility(View.VISIBLE);
    }

    private void hideCloseButton(){
        closeButton.setVisibility(View.GONE);
    }

    /**
     * Creates the player for currentSongIndex and starts it only when playSong is set; the icon
     * shows pause while playing and play otherwise.
     */
    public void initializeMusicMediaPlayer(){
        musicListPlayer = MediaPlayer.create(this, songsResId[currentSongIndex]);

        if (playSong){
            musicListPlayer.start();
            playPauseIcon.setImageResource(R.drawable.ic_pause_black_24dp);
        }
        else{
            playPauseIcon.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        }

        setOnCompleteListener();
    }

    /**
     * Must be called again for every new player, because the listener belongs to the instance
     * being released. At the end of a song it replays the same index when looping; otherwise it
     * advances.
     */
    public void setOnCompleteListener(){
        musicListPlayer.setOnCompletionListener(mediaPlayer -> {
        if (loopCurrentSong){
            playSelectedSong(currentSongIndex);
        }
        else {
            playNextSong();
        }
        });
    }

    public void playNextSong(){

        // Wraps around: from index 6, the next value is 7, which equals songs.length, so it
        // becomes 0.
        currentSongIndex = currentSongIndex + 1;

        if (currentSongIndex == songs.length) {
            currentSongIndex = 0;
        }

        // Updates the adapter's highlighted row before the old player is released.
        SongListAdapter.currentIndex = currentSongIndex;
        songListAdapter.notifyDataSetChanged();
        musicListPlayer.reset();
        musicListPlayer.release();

        musicListPlayer = MediaPlayer.create(this, songsResId[currentSongIndex]);
        musicListPlayer.start();
        setOnCompleteListener();
    }

    /**
     * Releases the current player and creates a new one for index. If playback had been paused, it
     * clears the pause, shows the pause icon, and saves playSong as true.
     */
    public void playSelectedSong(int index){
        musicListPlayer.stop();
        musicListPlayer.reset();
        musicListPlayer.release();

        SongListAdapter.currentIndex = index;
        songListAdapter.notifyDataSetChanged();
        currentSongIndex = index;
        musicListPlayer = MediaPlayer.create(this, songsResId[index]);
        musicListPlayer.start();

        if (pauseSound){
            pauseSound = false;
            playPauseIcon.setImageResource(R.drawable.ic_pause_black_24dp);
            appSettingsEditor.putBoolean("playSong", true);
            appSettingsEditor.apply();
        }
        setOnCompleteListener();
    }

    /**
     * Converts the screen width to dp and divides by the thumbnail width, rounding to nearest. For
     * example, 1080 px at density 2.75 is about 392.7 dp; with 120 dp thumbnails that gives 3.27 +
     * 0.5, which truncates to 3 columns.
     */
    public static int calculateNoOfColumns(float thumbnailWidth) {
        float screenWidth = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (screenWidth / thumbnailWidth + 0.5);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    public void centerToastShort(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showToastMessage(String message){
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * With no stored count, the default equals the current length and nothing is added. If the
     * stored count is 69 and there are now 71 options, indexes 69 then 70 are each inserted at the
     * front, giving favorites 70, 69, and then the old ones. New options go only to favorites,
     * never to the options list. The current count is then saved.
     */
    public void checkForNewOptions(){
        int oldNoOfOptions = appSettingsPref.getInt("numberOfOptions", englishOptions.length);

        if (oldNoOfOptions < englishOptions.length){
            favoriteOptionsNamesIndex = getListInt("favoriteOptionsNamesIndex");

            for (int i = oldNoOfOptions; i < englishOptions.length; i++){
                favoriteOptionsNamesIndex.add(0, i);
            }

            putListInt("favoriteOptionsNamesIndex", favoriteOptionsNamesIndex);
        }

        appSettingsPref.edit().putInt("numberOfOptions", englishOptions.length).apply();
    }

    public void initializeOptionsNames(){
        optionsNamesIndex = getListInt("optionsNamesIndex");

        // An empty saved list means the order has never been stored, so it becomes 0 to n-1 in
        // array order.
        if (optionsNamesIndex.isEmpty()){
            for (int i = 0; i < englishOptions.length; i++) {
                optionsNamesIndex.add(i, i);
            }
        }

        favoriteOptionsNamesIndex = getListInt("favoriteOptionsNamesIndex");

        fillOptionsNamesArray();
    }

    /**
     * add(i, ...) appends here only because onDestroy clears these static lists. The loops build
     * translated and English names side by side from each saved index.
     */
    public void fillOptionsNamesArray(){
        for (int i = 0; i < optionsNamesIndex.size(); i++){
            optionsNames.add(i, translatedOptionsNames[optionsNamesIndex.get(i)]);

            optionsEnglishNames.add(i, englishOptions[optionsNamesIndex.get(i)]);
        }

        for (int i = 0; i < favoriteOptionsNamesIndex.size(); i++){
            favoriteOptionsNames.add(i, translatedOptionsNames[favoriteOptionsNamesIndex.get(i)]);

            favoriteOptionsEnglishNames.add(i, englishOptions[favoriteOptionsNamesIndex.get(i)]);
        }
    }

    public void loadOptionInGameActivity(String option){
        loadOption(option);
    }

    public void loadOption(String option){
        Intent gameIntent = new Intent(MainScreen.this, GameActivity.class);

        currentSelectedOption = option;
        gameIntent.putExtra("optionName", option);
        startActivity(gameIntent);
        gameActivityOpened = true;
    }

    /**
     * Shows the favorites tab's empty-state message when no favorite remains and hides it
     * otherwise; it relies on the fragment's static view already being set.
     */
    public void showHideFavoriteTextMessage(){
        if (favoriteOptionsNames.isEmpty()){
            FavoriteOptionsFragment.favoriteTextMessage.setVisibility(View.VISIBLE);
        }
        else{
            FavoriteOptionsFragment.favoriteTextMessage.setVisibility(View.GONE);
        }
    }

    // Index lists are stored as a single joined string
    public void putListInt(String key, ArrayList<Integer> indexList) {
        // Fails fast with NullPointerException on a null key before anything is written.
        checkForNullKey(key);
        Integer[] myIntList = indexList.toArray(new Integer[0]);
        favoriteOptionsIndexPref.edit()
                .putString(key, TextUtils.join("\u201a\u2017\u201a", myIntList))
                .apply();
    }

    public ArrayList<Integer> getListInt(String key) {
        // An empty or missing value splits into no items, giving an empty list. Integer.parseInt
        // throws on any item that is not a number.
        String[] myList = TextUtils.split(favoriteOptionsIndexPref.getString(key, ""), "\u201a\u2017\u201a");
        ArrayList<Integer> newList = new ArrayList<>();

        for (String item : myList)
            newList.add(Integer.parseInt(item));

        return newList;
    }

    public void checkForNullKey(String key){
        Objects.requireNonNull(key);
    }

    /**
     * Writes both index lists, so each favorite change keeps the stored order and membership in
     * step.
     */
    public void updateOptionsList(){
        putListInt("optionsNamesIndex", optionsNamesIndex);
        putListInt("favoriteOptionsNamesIndex", favoriteOptionsNamesIndex);
    }

    /**
     * Needs more than one remaining option, so the options list never becomes empty. While the
     * adapter's rate entry heads the name lists, which the index list lacks, the index list is read
     * and trimmed at position - 1. Rating does not take the entry out until the next launch.
     */
    public void setFavoriteOption(int position){
        // Example: with "Rate App" at name position 0, tapping name position 3 moves index-list
        // entry 2, while the name lists drop entry 3.
        if (optionsNamesIndex.size() > 1) {
            if (!optionsEnglishNames.get(0).equals("Rate App")) {
                favoriteOptionsNamesIndex.add(0, optionsNamesIndex.get(position));
            }
            else {
                favoriteOptionsNamesIndex.add(0, optionsNamesIndex.get(position - 1));
            }
            favoriteOptionsNames.add(0, optionsNames.get(position));
            favoriteOptionsEnglishNames.add(0, optionsEnglishNames.get(position));

            centerToastShort(optionsNames.get(position) + " " + getString(R.string.added_to_favorite));

            if (!optionsEnglishNames.get(0).equals("Rate App")) {
                optionsNamesIndex.remove(position);
            }
            else {
                optionsNamesIndex.remove(position - 1);
            }

            optionsNames.remove(position);
            optionsEnglishNames.remove(position);

            OptionsFragment.mainScreenOptionsAdapter.notifyDataSetChanged();
            FavoriteOptionsFragment.mainScreenFavoriteOptionsAdapter.notifyDataSetChanged();

            updateOptionsList();
            showHideFavoriteTextMessage();
        }
        else{
            showToastMessage(getString(R.string.cannot_add_all_to_favorite_message));
        }
    }

    public void removeFavoriteOption(int position){

        // Returned options are appended to the end of the options list, not restored to their
        // earlier place. Unlike adding, removal has no size limit, so the favorites list may
        // become empty.
        optionsNamesIndex.add(favoriteOptionsNamesIndex.get(position));
        optionsNames.add(favoriteOptionsNames.get(position));
        optionsEnglishNames.add(favoriteOptionsEnglishNames.get(position));

        centerToastShort(favoriteOptionsNames.get(position) + " " + getString(R.string.removed_from_favorite));

        favoriteOptionsNamesIndex.remove(position);
        favoriteOptionsNames.remove(position);
        favoriteOptionsEnglishNames.remove(position);

        FavoriteOptionsFragment.mainScreenFavoriteOptionsAdapter.notifyDataSetChanged();
        OptionsFragment.mainScreenOptionsAdapter.notifyDataSetChanged();

        updateOptionsList();
        showHideFavoriteTextMessage();
    }

    @Override
    public void onSongClick(int position) {
        loopCurrentSong = false;
        playSelectedSong(position);
    }

    @Override
    public void onLoopMusicIconClick(int position) {

        // Tapping the loop icon on another song plays that song with looping on. Tapping it on the
        // current song only toggles looping and redraws the list.
        if (currentSongIndex != position){
            loopCurrentSong = true;
            playSelectedSong(position);
        }
        else {
            loopCurrentSong = !loopCurrentSong;
            songListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void optionClicked(int position) {
        loadOptionInGameActivity(optionsEnglishNames.get(position));
    }

    @Override
    public void longOptionClicked(int position) {
        setFavoriteOption(position);
    }

    @Override
    public void favoriteButtonClicked(int position) {
        setFavoriteOption(position);
    }

    @Override
    public void favoriteOptionClicked(int position) {
        loadOptionInGameActivity(favoriteOptionsEnglishNames.get(position));
    }

    @Override
    public void longFavoriteOptionClicked(int position) {
        removeFavoriteOption(position);
    }

    @Override
    public void removeFavoriteButtonClicked(int position) {
        removeFavoriteOption(position);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every return, so a later onPause without a game launch pauses the music
        // again.
        gameActivityOpened = false;
        try {
            // Resumes unless the user paused. The try block catches any failure from the player,
            // such as calling start in a state the player does not allow.
            if (musicListPlayer != null && !MainScreen.pauseSound) {
                musicListPlayer.start();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The music keeps going while GameActivity is in front, and pauses for any other reason
        // the screen leaves view.
        if (!gameActivityOpened){
            if (musicListPlayer != null) {
                if (musicListPlayer.isPlaying()){
                    musicListPlayer.pause();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {

        if (clickSound != null) {
            clickSound.stop();
            clickSound.release();
            clickSound = null;
        }

        if (musicListPlayer != null) {
            musicListPlayer.stop();
            musicListPlayer.release();
            musicListPlayer = null;
        }

        // The name lists are static and filled by appending, so they must be emptied here for the
        // next onCreate. The index lists are replaced from preferences anyway.
        optionsNames.clear();
        optionsEnglishNames.clear();
        favoriteOptionsNames.clear();
        favoriteOptionsEnglishNames.clear();

        super.onDestroy();
    }
}
