/*
 * Settings screen with four tabs: share the app's store link through a chooser, open the store
 * page, open an Instagram profile, and start the about activity. The two web tabs go through
 * openAppUrl, which turns a failed launch into a toast.
 */
package app.talritra.tanglepro;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class setting extends AppCompatActivity {
    Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        TextView shareTab = findViewById(R.id.shareTab);
        TextView rateTab = findViewById(R.id.rateTab);
        TextView aboutTab = findViewById(R.id.aboutTab);
        TextView followTab = findViewById(R.id.followTab);
        // Must be set before any tab is tapped, since the share handler and openAppUrl both read
        // it; clicks can only arrive after onCreate returns.
        res = getResources();

        shareTab.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.app_name));
                // The message is the localized invitation text, then a newline, then the store
                // address.
                String shareMessage = res.getString(R.string.try_this_app) + "\n https://play.google.com/store/apps/details?id=app.exampledev.tanglepro";
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                // The chooser lets the user pick the target app; any exception is only printed, so
                // a failed share shows nothing to the user.
                startActivity(Intent.createChooser(intent, res.getString(R.string.share)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        rateTab.setOnClickListener(v -> {
            String appUrl = "https://play.google.com/store/apps/details?id=app.exampledev.tanglepro";
            openAppUrl(appUrl);
        });
        followTab.setOnClickListener(v -> {
            String instaUrl = "https://www.instagram.com/exampledev/";
            openAppUrl(instaUrl);
        });
        aboutTab.setOnClickListener(v -> {
            Intent aboutIntent = new Intent(setting.this, about.class);
            startActivity(aboutIntent);
        });
    }

    private void openAppUrl(String appUrl) {
        Intent browser = new Intent(Intent.ACTION_VIEW);
        browser.setData(Uri.parse(appUrl));
        try {
            startActivity(browser);
        } catch (Exception e) {
            Toast.makeText(setting.this, res.getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
        }
    }
}
