/*
 * Lists a fixed set of other apps, each with a name and a bundled image, and opens the matching
 * store page when a row is tapped. All data comes from three parallel arrays indexed by adapter
 * position, so no outside list or callback is involved.
 */
package app.talritra.tanglepro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class MoreAppsFragmentAdapter extends RecyclerView.Adapter<MoreAppsFragmentAdapter.MyViewHolder> {
    /**
     * appNames, appUrl and appImages must keep the same length and order, since getItemCount
     * counts only appNames.
     */
    private final String[] appNames = {"Mandala Maker", "OpenCV Camera", "Kaliedoscope"};
    private final String[] appUrl = {"mandalamaker360", "armorking.animalvision", "kaliedoscope"};
    private final int[] appImages = {R.drawable.proart_studio, R.drawable.animal_vision, R.drawable.kaleido};
    private final Context context;
    private int pixels;


    MoreAppsFragmentAdapter(Context context) {
        this.context = context;
        int size = 100;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        pixels = displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT * size;
        // Same sizing as the main screen tiles: 480 dpi gives 300, then two thirds of that, 200.
        pixels = pixels - pixels / 3;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View photoView = inflater.inflate(R.layout.more_apps_list_item, parent, false);
        return new MyViewHolder(photoView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.optionName.setText(appNames[position]);
        // Caching is off in both Glide layers, so every bind reloads the drawable at that square
        // size.
        Glide.with(context).load(appImages[position]).override(pixels, pixels).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.optionImage);

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The store address is a fixed prefix followed by this row's appUrl entry.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=app.exampledev." + appUrl[position]));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, context.getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        return appNames.length;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView optionImage;
        TextView optionName;

        MyViewHolder(View itemView) {
            super(itemView);
            optionImage = itemView.findViewById(R.id.optionImage);
            optionName = itemView.findViewById(R.id.optionName);
        }
    }
}
