/*
 * Splash screen that shows its layout, then after one second opens MainScreen and finishes itself,
 * so Back does not return to it.
 */
package app.talritra.tanglepro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

public class welcomeScreen extends AppCompatActivity {

    /**
     * Tied to the main looper so the delayed launch runs on the UI thread, and kept as a field so
     * onDestroy can cancel it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void loadApp() {
        handler.postDelayed(() -> {
            Intent mainScreenIntent = new Intent(welcomeScreen.this, MainScreen.class);
            startActivity(mainScreenIntent);
            finish();
        }, 1000);

    }

    public void startApp() {
        loadApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);

        startApp();
    }

    @Override
    protected void onDestroy() {
        // Back during the splash must not open the main screen a moment later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
