/*
 * Binds the main screen's option tiles: each row shows a localized label and a drawable chosen by
 * the option's English name, and reports taps by adapter position to a RecyclerViewClickInterface.
 * The two name lists are parallel and are the caller's own objects, so the constructor's optional
 * insert at index 0 shifts every position the caller sees. That inserted entry is handled apart
 * during binding and opens Rating, whose successful store launch clears the preference that causes
 * the insert.
 */
package app.talritra.tanglepro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Locale;

public class MainScreenOptionsAdapter extends RecyclerView.Adapter<MainScreenOptionsAdapter.MyViewHolder> {

    private final Context context;
    private final RecyclerViewClickInterface recyclerViewClickInterface;
    private final ArrayList<String> optionsName;
    private final ArrayList<String> optionsEnglishNames;
    private int pixels;

    MainScreenOptionsAdapter(Context context, ArrayList<String> optionsName, ArrayList<String> optionsEnglishNames, RecyclerViewClickInterface recyclerViewClickInterface) {
        this.context = context;
        this.optionsName = optionsName;
        this.optionsEnglishNames = optionsEnglishNames;
        this.recyclerViewClickInterface = recyclerViewClickInterface;
        int size = 100;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Integer division truncates the density ratio before scaling: 480 dpi gives 480 / 160 =
        // 3, so 300, while 440 dpi gives 2, so 200.
        pixels = displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT * size;
        // Cuts the size to about two thirds in integer arithmetic, e.g. 300 - 100 = 200, or 200 -
        // 66 = 134.
        pixels = pixels - pixels / 3;

        // Offer the "Rate App" entry once the app has been opened a few times and not yet rated
        SharedPreferences sharedPref = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        // With the defaults (count 0, flag true) nothing is added; the stored count must reach 3
        // before the entry appears.
        if (sharedPref.getInt("noOfTimesAppUsed", 0) > 2 && sharedPref.getBoolean("showRateAppPopup", true)) {
            // Inserted at the same index in both lists so they stay aligned position for position.
            optionsName.add(0, context.getString(R.string.rate));
            optionsEnglishNames.add(0, "Rate App");
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View photoView = inflater.inflate(R.layout.main_screen_options_list_item, parent, false);
        return new MyViewHolder(photoView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        int imageResId;
        // Lower-cases the English label and turns spaces into underscores, so "Rate App" becomes
        // rate_app; the same string picks the branch below.
        String imageName = optionsEnglishNames.get(position).toLowerCase(Locale.ROOT).replace(" ", "_");
        imageResId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        holder.optionName.setText(optionsName.get(position));
        // Both Glide caches are bypassed, so each bind decodes the drawable again at the
        // pixels-sized square.
        Glide.with(context).load(imageResId).override(pixels, pixels).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.optionImage);
        if (!imageName.contentEquals("rate_app")) {
            // Each listener captures the position at bind time and passes it to the click
            // interface.
            holder.itemView.setOnLongClickListener(v -> {
                recyclerViewClickInterface.onLongItemClick(position);
                return true;
            });
            holder.favoriteButton.setOnClickListener(v -> recyclerViewClickInterface.onFavoriteButtonClick(position));
            holder.itemView.setOnClickListener(view -> recyclerViewClickInterface.onItemClick(position));
        } else {
            // On the rate entry, a plain click, the favorite button and a long press all open the
            // Rating screen.
            holder.itemView.setOnClickListener(view -> openRateAppActivity());
            holder.favoriteButton.setOnClickListener(view -> openRateAppActivity());
            holder.itemView.setOnLongClickListener(v -> {
                openRateAppActivity();
                return true;
            });
        }
    }

    private void openRateAppActivity() {
        Intent intent = new Intent(context, Rating.class);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return optionsEnglishNames.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView optionImage;
        TextView optionName;
        ImageView favoriteButton;

        MyViewHolder(View itemView) {
            super(itemView);
            optionImage = itemView.findViewById(R.id.optionImage);
            optionName = itemView.findViewById(R.id.optionName);
            favoriteButton = itemView.findViewById(R.id.favoriteButton);
        }
    }
}
