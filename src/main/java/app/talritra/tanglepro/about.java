/*
 * Shows an about screen with the installed version name and several text views that each open a
 * fixed web address in whatever app the system picks.
 */
package app.talritra.tanglepro;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class about extends AppCompatActivity {
    Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Assigned before any click handler can run, because openAppUrl reads res for its toast
        // text.
        res = getResources();

        TextView gerrard = findViewById(R.id.gerrard);
        TextView twitterGF = findViewById(R.id.twitterGF);
        TextView icons8 = findViewById(R.id.icons8);
        TextView appVersion = findViewById(R.id.appVersion);
        TextView privacyPolicy = findViewById(R.id.privacyPolicy);

        String versionName;
        try {
            // Reads this package's own info to obtain the installed version name.
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException the label falls back to 1.0, so the version text is always
            // set.
            versionName = "1.0";
            e.printStackTrace();
        }
        appVersion.setText(res.getString(R.string.version) + ": " + versionName);
        gerrard.setOnClickListener(v -> openAppUrl("https://codepen.io/example-artist/"));
        twitterGF.setOnClickListener(v -> openAppUrl("https://twitter.com/example-artist"));
        icons8.setOnClickListener(v -> openAppUrl("https://icons8.com"));
        privacyPolicy.setOnClickListener(v -> openAppUrl("https://docs.google.com/document/d/e/EXAMPLE_DOCUMENT_ID/pub"));

    }

    private void openAppUrl(String appUrl) {
        Intent browser = new Intent(Intent.ACTION_VIEW);
        browser.setData(Uri.parse(appUrl));
        try {
            startActivity(browser);
        } catch (Exception e) {
            Toast.makeText(about.this, res.getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
        }
    }
}
