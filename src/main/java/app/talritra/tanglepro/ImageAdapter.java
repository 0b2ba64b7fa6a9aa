/*
 * Supplies a GridView with square thumbnails from a fixed list of drawables, one ImageView per
 * position. The cell size in pixels is chosen from the screen density only when a new view is
 * made. Recycled views keep their first size and just get the new image.
 */
package app.talritra.tanglepro;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Positions index this array directly, so its order is the grid order.
     */
    public Integer[] mThumbIds = {
            R.drawable.arrow, R.drawable.brick, R.drawable.bird1, R.drawable.bug,
            R.drawable.candy, R.drawable.diamond, R.drawable.canny_app_icon, R.drawable.edit,
            R.drawable.flower1, R.drawable.cat_app_icon, R.drawable.butterfly3, R.drawable.pill, R.drawable.ccc_app_icon,
            R.drawable.flower4, R.drawable.insect, R.drawable.magic_tune_app_icon, R.drawable.option, R.drawable.flower5,
            R.drawable.pokeball, R.drawable.star, R.drawable.ultraball, R.drawable.balloon, R.drawable.yellow_sphere,
            R.drawable.pig, R.drawable.batminton, R.drawable.penguin, R.drawable.user, R.drawable.smiley_new
    };


    ImageAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return mThumbIds.length;
    }

    /**
     * No item objects or ids are provided. Callers read mThumbIds[position] instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        int dpi = mContext.getResources().getDisplayMetrics().densityDpi;

        if (convertView == null) {
            int cellSize;
            // Known density buckets get fixed pixel sizes. Any other density gets 3/8 of its dpi:
            // 400 dpi gives 150 px, and 213 dpi gives 639/8, truncated to 79.
            switch (dpi) {
                case DisplayMetrics.DENSITY_MEDIUM:
                    cellSize = 50;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    cellSize = 90;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    cellSize = 120;
                    break;
                case DisplayMetrics.DENSITY_420:
                    cellSize = 158;
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    cellSize = 180;
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    cellSize = 230;
                    break;
                default:
                    cellSize = 3 * dpi / 8;
                    break;
            }
            // Densities above 640 dpi use the largest size
            if (dpi > DisplayMetrics.DENSITY_XXXHIGH) {
                // 800 dpi would otherwise get 3×800/8 = 300 px.
                cellSize = 230;
            }

            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The 10 px padding on each side is inside the cell, so a 120 px cell draws the image
            // in 100 px.
            imageView.setPadding(10, 10, 10, 10);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(mThumbIds[position]);
        return imageView;
    }

}
