/*
 * Shows a rate screen whose button opens this app's store page and whose back tab closes the
 * activity.
 */
package app.talritra.tanglepro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Rating extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        TextView rateAppButton = findViewById(R.id.rateAppButton);
        ImageView backTab = findViewById(R.id.backTab);

        rateAppButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=app.exampledev.tanglepro"));
            try {
                startActivity(intent);
                // The flag is cleared only after startActivity returns without throwing;
                // MainScreenOptionsAdapter reads it and then stops inserting its rate entry. apply
                // writes the change in the background.
                SharedPreferences.Editor editor = getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit();
                editor.putBoolean("showRateAppPopup", false);
                editor.apply();
            } catch (Exception e) {
                // If the launch fails, the flag stays set, so the rate entry keeps appearing.
                Toast.makeText(Rating.this, getBaseContext().getResources().getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
            }
        });

        backTab.setOnClickListener(v -> finish());
    }
}
