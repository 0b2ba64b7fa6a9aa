/*
 * Shows one animation option at a time in a WebView that always loads the same bundled page from
 * app assets, with native controls around it. Next, previous, random and the color or image
 * pickers each set the static currentOption and then call loadOption(), which resets control
 * visibility through handleEditOption() before reloading the page. Color and image choices are
 * saved into two preference files keyed by option name, always before the reload that follows.
 * Music is shared with MainScreen through its static player and pause flag, which this activity
 * reads again on resume and pause.
 */
package app.talritra.tanglepro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.webkit.WebViewAssetLoader;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.util.Arrays;
import java.util.Random;

/**
 * Hosts one WebView that always loads the same bundled page. The URL never changes, so the current
 * option lives only in the static currentOption and selectedOption fields, which every navigation
 * path updates before calling loadOption().
 */
public class GameActivity extends AppCompatActivity {
    WebView mainWebView;
    SharedPreferences optionsImageSettingPref;
    SharedPreferences optionsColorSettingPref;
    SharedPreferences appSettingsPref;
    SharedPreferences.Editor editor;
    public ImageView shuffleIcon;
    public ImageView editIcon;
    public MediaPlayer musicPlayer;
    public ImageView optionSettings;
    Resources res;
    private FrameLayout blackBackground;
    private LinearLayout colorContainer;
    private boolean pauseSound = false;
    private boolean hideUIElements = false;
    private boolean optionEditable = true;
    public boolean smallImage = false;
    /**
     * Position of currentOption in englishOptions. Next and previous step from it, so it has to
     * stay in step with currentOption. indexOf gives -1 when the name is not in the list.
     */
    private int selectedOptionIndex = 0;
    /**
     * Public and static, so it can be read without an instance. onCreate seeds it from
     * MainScreen.currentSelectedOption.
     */
    public static String currentOption;
    private boolean optionSettingsChangeable = true;
    public static String selectedOption;
    /**
     * Array order sets the next/previous sequence. Its length drives the wraparound at both ends
     * and the range of the random pick.
     */
    private final String[] englishOptions = {"Sphere Cube", "Harmony", "Bomb", "Gravity Points", "Tangle", "Mat", "Chains", "Illusion", "Flowers", "Swipe", "Thread", "Thread 2", "Blob", "Chain Ball", "Jelly", "Sketch", "Snow", "Trails", "Unexpected", "Repeat", "Worm", "Alter", "Fluid", "Tentacles", "Dolls", "Light", "Storm", "Lately", "Beyond", "Tunnel", "Disco", "Unfold", "Lava", "Matballs", "Physics", "Activate", "Sea", "Box", "Quadrantic", "Orbit", "Frame", "Square", "Spring", "Whirling", "Piano", "Moon", "Oriented", "Root", "Tree", "Momentum", "Radial", "Radial 2", "Clone", "Manipulated", "Circles", "What Power", "Force", "Coil", "Tree 2", "Stack", "Time", "Cubes", "Rectangles", "Cat Game", "Net", "Fluid 2", "Stick Man","Kaleido","Jumpy Lane","Rock Paper Scissor", "Fidget Spinner"};

    /**
     * The same array is given to ColorAdapter and indexed by grid position on tap, so the cells
     * and the saved hex values line up.
     */
    private final String[] colors = {"#f44336","#e91e63","#8e24aa","#673ab7","#3f51b5","#2196f3","#00bcd4","#009688","#4caf50","#8bc34a","#cddc39","#ffeb3b","#ffc107","#ff9800","#ff5722","#795548","#9e9e9e","#607d8b","#ffffff","#000000"};
    /**
     * These lists are matched against currentOption by exact, case-sensitive equality, so each
     * name must be spelled exactly as in englishOptions.
     */
    private final String[] imageChangeableOptions = {"Tangle", "Sphere Cube", "Net", "Chain Ball", "Harmony", "Alter", "Storm", "Snow", "Disco", "Tunnel", "Illusion", "Swipe", "Repeat", "Chains","Clone","Manipulated","Radial 2","Worm", "Coil","Tentacles"};
    /**
     * Options whose settings icon handleEditOption hides.
     */
    private final String[] settingNotChangeableOptions = {"Cat Game", "Tree 2", "Frame", "Orbit", "Sea","Lately","Fluid 2","Net","Jumpy Lane","Rock Paper Scissor"};
    /**
     * Options whose edit and shuffle icons handleEditOption hides.
     */
    private final String[] nonEditableOptions = {"Bomb", "Frame", "Mat", "Flowers", "Blob", "Unexpected", "Dolls","Light","Lately","Beyond","Unfold","Physics","Quadrantic","Orbit","Gravity Points","Trails","Moon", "Momentum", "Force", "What Power","Spring","Time","Stack","Rectangles","Cubes","Tree 2", "Rectangles", "Cat Game", "Fluid 2", "Stick Man","Kaleido","Jumpy Lane","Radial", "Rock Paper Scissor","Fidget Spinner"};
    /**
     * Set in onCreate from the display's densityDpi.
     */
    public static int screenDensity;



    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Keeps the screen awake while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        res = GameActivity.this.getResources();
        Random random = new Random();

        // May be null; onResume and onPause check before use.
        musicPlayer = MainScreen.musicListPlayer;
        appSettingsPref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        optionsImageSettingPref = getSharedPreferences("OptionsImageSettings", MODE_PRIVATE);
        optionsColorSettingPref = getSharedPreferences("OptionsColorSettings", MODE_PRIVATE);
        editor = appSettingsPref.edit();
        currentOption = MainScreen.currentSelectedOption;
        selectedOption = currentOption;

        // Find the index of the specified string
        selectedOptionIndex = Arrays.asList(englishOptions).indexOf(currentOption);

        mainWebView = findViewById(R.id.mainWebView);

        // The bundled page needs JavaScript and DOM storage.
        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.getSettings().setDomStorageEnabled(true);

        JavaScriptReceiver jsInterface = new JavaScriptReceiver(this);
        // Page scripts reach the receiver by the name JSReceiver.
        mainWebView.addJavascriptInterface(jsInterface, "JSReceiver");

        // Maps /assets/ and /res/ on the loader's default appassets.androidplatform.net origin
        // onto app assets and resources, which is how the URL in loadOption() resolves to a local
        // file.
        final WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
                .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(this))
                .addPathHandler("/res/", new WebViewAssetLoader.ResourcesPathHandler(this))
                .build();

        mainWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The loader returns null for paths it does not map, so the WebView handles those
                // requests itself.
                return assetLoader.shouldInterceptRequest(request.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation inside this WebView.
                return false;
            }
        });

        // Set up DownloadListener
        mainWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Below Android 10 the write-storage permission is requested first, and the load runs
            // only once it is granted. From Android 10 on, the load runs straight away.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Permissions.check(GameActivity.this, perms, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // Loads the string that JavaScriptReceiver.getBase64StringFromBlobUrl
                        // builds from the download URL.
                        mainWebView.loadUrl(JavaScriptReceiver.getBase64StringFromBlobUrl(url));
                    }
                });
            } else {
                mainWebView.loadUrl(JavaScriptReceiver.getBase64StringFromBlobUrl(url));
            }
        });


         ImageView musicIcon = findViewById(R.id.volumeIcon);
         ImageView randomIcon = findViewById(R.id.randomIcon);
         ImageView goBackIcon = findViewById(R.id.goBackIcon);
         shuffleIcon = findViewById(R.id.shuffleIcon);
         editIcon = findViewById(R.id.edit);
         colorContainer = findViewById(R.id.colorContainer);
         LinearLayout gridContainer = findViewById(R.id.gridContainer);
         ImageView opacityIcon = findViewById(R.id.opacity);
         blackBackground = findViewById(R.id.blackBackground);
         ImageView previousButton = findViewById(R.id.previousButton);
         ImageView nextButton = findViewById(R.id.nextButton);
         optionSettings = findViewById(R.id.optionSettings);
         // Seeds the local flag from MainScreen so the icon starts in the right state.
         pauseSound = MainScreen.pauseSound;

         if(pauseSound) {
             musicIcon.setImageResource(R.drawable.volume_off);
         } else {
             musicIcon.setImageResource(R.drawable.volume_on);
         }

         screenDensity = getApplicationContext().getResources().getDisplayMetrics().densityDpi;


         GridView bigImageGrid = findViewById(R.id.bigImageGrid);
         final BigImageGridAdapter bigImageAdapter = new BigImageGridAdapter(this);
         bigImageGrid.setAdapter(bigImageAdapter);

         GridView colorGrid = findViewById(R.id.colorGrid);
         colorGrid.setAdapter(new ColorAdapter(colors, this));


        goBackIcon.setOnClickListener(v -> finish());


        // Passes the hex string at the tapped position.
        colorGrid.setOnItemClickListener((parent, item, position, id) -> selectColor(colors[position]));

        TextView originalColor = findViewById(R.id.originalColor);
        // Stores the literal "Original" instead of a hex value.
        originalColor.setOnClickListener(view -> selectColor("Original"));

        TextView moreColors = findViewById(R.id.moreColors);
        moreColors.setOnClickListener(v -> {
            try {
                ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(GameActivity.this);
                builder.setTitle(R.string.select_color);
                // The picker library keeps its state under this preference name.
                builder.setPreferenceName("More Colors");
                builder.setPositiveButton(R.string.select_color, (ColorEnvelopeListener) (envelope, fromUser) -> {
                    String colorHex = envelope.getHexCode();
                    // Values longer than six characters lose their first two characters and gain
                    // "#", so FF4CAF50 becomes #4CAF50. Shorter values pass through unchanged.
                    colorHex = colorHex.length() > 6 ? "#" + colorHex.substring(2) : colorHex;
                    selectColor(colorHex);
                });
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                builder.setCancelable(true);
                builder.attachBrightnessSlideBar(true);
                builder.attachAlphaSlideBar(false);
                builder.setBottomSpace(12); // set a bottom space between the last slidebar and buttons.
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        bigImageGrid.setOnItemClickListener((parent, item, position, id) -> {
            // Saves the drawable's resource entry name, not its numeric id.
            String imageName = res.getResourceEntryName(bigImageAdapter.ThumbIds[position]);

            // When smallImage is set, the saved name gets an s_ prefix, so an entry named star is
            // stored as s_star.
            if (smallImage) {
                saveSelectedImage("s_" + imageName);
            } else {
                saveSelectedImage(imageName);
            }

            // Closes the picker layers before reloading so the new page is not covered.
            bigImageGrid.setVisibility(View.GONE);
            hideBlackBackground();
            gridContainer.setVisibility(View.GONE);
            loadOption();
        });

        opacityIcon.setOnClickListener(new OpacityClickListener(this, musicIcon,
                randomIcon, goBackIcon, nextButton, previousButton, opacityIcon));


         shuffleIcon.setOnClickListener(v -> {
            // Same exact-name membership test as the edit icon uses. It decides between a random
            // image and a random color.
            boolean isImageChangeableOption = false;
            for (String option : imageChangeableOptions) {
                if (currentOption.equals(option)) {
                    isImageChangeableOption = true;
                    break;
                }
            }
            if (isImageChangeableOption) {
                Integer[] imageIds = bigImageAdapter.ThumbIds;
                // Picks an index in 0 to getCount()-1, which matches ThumbIds.
                int randomIndex = random.nextInt(bigImageAdapter.getCount());
                int randomImageID = imageIds[randomIndex];
                String randomImageName = res.getResourceEntryName(randomImageID);
                setRandomImage(randomImageName);
            } else {
                int r = random.nextInt(256);
                int g = random.nextInt(256);
                int b = random.nextInt(256);
                // Each channel is 0–255, formatted as two uppercase hex digits. For example r=255,
                // g=8, b=0 gives #FF0800.
                String randomColor = String.format("#%02X%02X%02X", r,g,b);
                setRandomColor(randomColor);
            }
        });


         // The first load comes after editIcon, shuffleIcon and optionSettings are looked up,
         // because handleEditOption() sets their visibility.
         loadOption();

        musicIcon.setOnClickListener(v -> {
            if (!pauseSound) {
                musicIcon.setImageResource(R.drawable.volume_off);
                pauseSound = true;
            } else {
                musicIcon.setImageResource(R.drawable.volume_on);
                pauseSound = false;
            }
            // MainScreen toggles playback itself. The saved playSong value is read from MainScreen
            // after that toggle.
            MainScreen.handlePlayPauseMusic();
            editor.putBoolean("playSong", MainScreen.playSong);
            editor.apply();
        });

        randomIcon.setOnClickListener(v -> {
            Random randomPage = new Random();
            // May pick the option already shown. The index is set after loading; loading itself
            // only reads currentOption.
            int randomPosition = randomPage.nextInt(englishOptions.length);
            selectedOption = englishOptions[randomPosition];
            currentOption = selectedOption;
            loadOption();
            // The index must match the name that was picked, so the next/previous buttons continue
            // from here.
            selectedOptionIndex = randomPosition;
        });


        // Tapping the dim backdrop closes both the color and the image picker.
        blackBackground.setOnClickListener(v -> {
            hideBlackBackground();
            hideColorContainer();
            gridContainer.setVisibility(View.GONE);
        });

        nextButton.setOnClickListener(v -> {
            // At the last index the index becomes -1, so loadNextOption's +1 lands on 0. With 71
            // options, 70 wraps to 0.
            if (selectedOptionIndex == englishOptions.length - 1) {
                selectedOptionIndex = -1;
            }
            loadNextOption();
        });

        previousButton.setOnClickListener(v -> {
            // At 0 the index becomes the array length, so loadPreviousOption's -1 lands on the
            // last entry: 0 becomes 71, then 70.
            if (selectedOptionIndex == 0) {
                selectedOptionIndex = englishOptions.length;
            }
            loadPreviousOption();

        });
        // Runs the page's showSettingsContainer() function inside the WebView.
        optionSettings.setOnClickListener(v -> mainWebView.loadUrl("javascript:showSettingsContainer()"));

          editIcon.setOnClickListener(v -> {
             boolean isImageChangeableOption = false;
             for (String option : imageChangeableOptions) {
                 if (currentOption.equals(option)) {
                     isImageChangeableOption = true;
                     break;
                 }
             }

             // Image options open the image grid, and all others open the color palette. Both show
             // the backdrop, which closes either one.
             if (isImageChangeableOption) {
                 showBlackBackground();
                 gridContainer.setVisibility(View.VISIBLE);
                 bigImageGrid.setVisibility(View.VISIBLE);
             } else {
                 showBlackBackground();
                 showColorContainer();
             }
         });


    }

    /**
     * Flips hideUIElements on each call. Hiding makes every control except the opacity icon
     * invisible and dims that icon to alpha 50 of 255 so it can still be seen. Showing brings back
     * edit, shuffle and settings only where handleEditOption last allowed them.
     */
    public void toggleControls(ImageView musicIcon, ImageView randomIcon, ImageView goBackIcon, ImageView nextButton,
                               ImageView previousButton, ImageView opacityIcon, View v) {
        hideUIElements = !hideUIElements;
        if (hideUIElements) {
            musicIcon.setVisibility(View.INVISIBLE);
            editIcon.setVisibility(View.INVISIBLE);
            randomIcon.setVisibility(View.INVISIBLE);
            goBackIcon.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            previousButton.setVisibility(View.INVISIBLE);
            optionSettings.setVisibility(View.INVISIBLE);
            shuffleIcon.setVisibility(View.INVISIBLE);
            opacityIcon.setImageAlpha(50);
        } else {
            musicIcon.setVisibility(View.VISIBLE);
            randomIcon.setVisibility(View.VISIBLE);
            goBackIcon.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);

            if(optionEditable) {
                editIcon.setVisibility(View.VISIBLE);
                shuffleIcon.setVisibility(View.VISIBLE);
            }
            if(optionSettingsChangeable) {
                optionSettings.setVisibility(View.VISIBLE);
            }
            opacityIcon.setImageAlpha(255);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    private void loadNextOption() {
        // Requires selectedOptionIndex + 1 to be in range. The next-button listener wraps first to
        // make sure of this. The index moves only after the load, as in the random pick.
        currentOption = englishOptions[selectedOptionIndex + 1];
        selectedOption = currentOption;
        loadOption();
        selectedOptionIndex++;
    }

    private void loadPreviousOption() {
        // Requires selectedOptionIndex - 1 to be in range. The previous-button listener wraps
        // first to make sure of this.
        currentOption = englishOptions[selectedOptionIndex - 1];
        selectedOption = currentOption;
        loadOption();
        selectedOptionIndex--;
    }

    /**
     * Used by the palette and the dialog. Closes the picker, saves the color for the current
     * option, then reloads.
     */
    private void selectColor(String colorCode) {
        hideBlackBackground();
        hideColorContainer();
        saveSelectedColor(colorCode);
        loadOption();
    }

    /**
     * Used by shuffle. Saves and reloads without touching the picker layers.
     */
    private void setRandomColor(String colorCode) {
        saveSelectedColor(colorCode);
        loadOption();
    }
    private void setRandomImage(String selectedImageName) {
        saveSelectedImage(selectedImageName);
        loadOption();
    }


    private void hideBlackBackground() {
        blackBackground.setVisibility(View.INVISIBLE);
    }

    private void showBlackBackground() {
        blackBackground.setVisibility(View.VISIBLE);
    }
    private void showColorContainer() {
        colorContainer.setVisibility(View.VISIBLE);
    }

    private void hideColorContainer() {
        colorContainer.setVisibility(View.GONE);
    }

    private void saveSelectedImage(String selectedImageName) {
        // The key is the option name, so each option keeps one image, and a new save replaces the
        // old one. apply() writes in the background.
        optionsImageSettingPref.edit().putString(currentOption, selectedImageName).apply();
    }

    private void saveSelectedColor(String selectedColor) {
        optionsColorSettingPref.edit().putString(currentOption, selectedColor).apply();
    }

    private void centerToastShort(String message) {
        Toast toast = Toast.makeText(GameActivity.this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Does nothing once onDestroy has cleared mainWebView. Every option shares one page URL, so
     * only the shared state and saved preferences differ between loads.
     */
    private void loadOption() {
      if(mainWebView != null) {
          // true also removes disk-cached files, so the page is fetched fresh from assets.
          mainWebView.clearCache(true);
          mainWebView.clearHistory();
          mainWebView.destroyDrawingCache();
          handleEditOption();

          // Only asks the runtime for a collection; it may not run.
          System.gc();
          mainWebView.loadUrl("https://appassets.androidplatform.net/assets/Welcome.html");
      }

    }

    /**
     * Recomputes both flags from currentOption. The fields are kept so the show-controls toggle
     * can honor them later.
     */
    private void handleEditOption() {
        // This local shadows the field. The field is written once the scan finishes.
        boolean optionEditable = true;

        for (String option : nonEditableOptions) {
            if (currentOption.equals(option)) {
                optionEditable = false;
                break;
            }
        }

        this.optionEditable = optionEditable;

        boolean optionSettingsChangeable = true;
        for (String option : settingNotChangeableOptions) {
            if (currentOption.equals(option)) {
                optionSettingsChangeable = false;
                break;
            }
        }

        this.optionSettingsChangeable = optionSettingsChangeable;

        if (!optionEditable) {
            editIcon.setVisibility(View.INVISIBLE);
            shuffleIcon.setVisibility(View.INVISIBLE);
        } else {
            editIcon.setVisibility(View.VISIBLE);
            shuffleIcon.setVisibility(View.VISIBLE);
        }

        if (!optionSettingsChangeable) {
            optionSettings.setVisibility(View.INVISIBLE);
        } else {
            optionSettings.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // MainScreen replaces its player when a song ends, so the current one is taken again.
        musicPlayer = MainScreen.musicListPlayer;
        if (musicPlayer != null) {
            // Resumes only if the user has not paused music.
            if(!MainScreen.pauseSound) {
                musicPlayer.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read again for the same reason as in onResume.
        musicPlayer = MainScreen.musicListPlayer;
        // MediaPlayer methods throw IllegalStateException in some player states. Any exception
        // here is logged so pausing the activity still finishes.
        try {
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mainWebView != null) {
            // Setting the field to null afterwards makes any later loadOption() call skip its
            // work.
            mainWebView.destroy();
            mainWebView = null;
        }
    }
}
