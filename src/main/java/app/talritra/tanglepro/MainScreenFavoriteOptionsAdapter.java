/*
 * Binds the favorite options to grid items. Each item shows a translated name and a thumbnail
 * looked up from the matching English name. Both name lists are held by reference, so changes the
 * caller makes appear after notifyDataSetChanged. The item count comes from the English list, so
 * the two lists must have the same length. Taps, long presses and the remove button forward the
 * bound position to RecyclerViewClickInterface.
 */
package app.talritra.tanglepro;

import android.content.Context;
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

public class MainScreenFavoriteOptionsAdapter extends RecyclerView.Adapter<MainScreenFavoriteOptionsAdapter.MyViewHolder> {

    private final ArrayList<String> optionsName, favoriteOptionsEnglishNames;
    private final Context context;
    private final RecyclerViewClickInterface recyclerViewClickInterface;
    private int pixels;

    MainScreenFavoriteOptionsAdapter(Context context, ArrayList<String> optionsName, ArrayList<String> optionsEnglishNames,
                                     RecyclerViewClickInterface recyclerViewClickInterface) {
        this.context = context;
        this.optionsName = optionsName;
        this.favoriteOptionsEnglishNames = optionsEnglishNames;
        this.recyclerViewClickInterface = recyclerViewClickInterface;

        // Integer division gives whole density steps. At 480 dpi: 480 / 160 = 3, giving 300, then
        // 300 - (75 - 20) = 245 px. At 240 dpi it truncates to 1, giving 100, then 95 px.
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        pixels = (densityDpi / DisplayMetrics.DENSITY_DEFAULT) * 100;
        pixels = pixels - ((pixels / 4) - 20);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_screen_favorite_options_list_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Drawable names are the lower-case English option names with underscores
        String imageName = favoriteOptionsEnglishNames.get(position).toLowerCase(Locale.ROOT).replace(" ", "_");
        // getIdentifier returns 0 when no drawable has that name. For example, "Gravity Points"
        // looks up gravity_points.
        int resourceId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        holder.optionName.setText(optionsName.get(position));
        // Loads a pixels-square, center-cropped thumbnail, with disk and memory caching both
        // turned off.
        Glide.with(context)
                .load(resourceId)
                .override(pixels, pixels)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE )
                .skipMemoryCache( true )
                .into(holder.optionImage);

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                recyclerViewClickInterface.onFavoriteLongItemClick(position);
                // Returning true consumes the long press, so the plain click listener does not
                // also fire.
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerViewClickInterface.onFavoriteItemClick(position);
            }
        });

        holder.removeFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerViewClickInterface.onRemoveFavoriteButtonClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return favoriteOptionsEnglishNames.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView optionImage;
        TextView optionName;
        ImageView removeFavoriteButton;

        MyViewHolder(View itemView) {
            super(itemView);

            optionImage = itemView.findViewById(R.id.favoriteOptionImage);
            optionName = itemView.findViewById(R.id.favoriteOptionName);
            removeFavoriteButton = itemView.findViewById(R.id.removeFavoriteButton);
        }
    }
}
