/*
 * Supplies a fixed list of drawable resource IDs to a grid, one square image cell per entry.
 * getView sizes each new cell from GameActivity.screenDensity, using fixed pixel sizes for common
 * densities and a proportional fallback for the rest, then has Glide load the drawable at that
 * position into the cell. Recycled cells keep the size they were given when first built, and only
 * their image is replaced.
 */
package app.talritra.tanglepro;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BigImageGridAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Order here is display order: getView loads ThumbIds[position] and getCount reports this
     * array's length, so adding or removing an entry changes the grid size directly.
     */
    Integer[] ThumbIds = {
            R.drawable.jelly1,
            R.drawable.banana,
            R.drawable.carrot,
            R.drawable.ice_cream,
            R.drawable.dog_bone,
            R.drawable.grapes,
            R.drawable.pear,
            R.drawable.prawn,
            R.drawable.apple,
            R.drawable.avocado,
            R.drawable.ball_point_pen,
            R.drawable.bear,
            R.drawable.bird_house,
            R.drawable.blueberry,
            R.drawable.cake,
            R.drawable.cat_smile,
            R.drawable.chilli_pepper,
            R.drawable.clown_fish,
            R.drawable.cherry_cake,
            R.drawable.coconut,
            R.drawable.cookie,
            R.drawable.corn,
            R.drawable.orange,
            R.drawable.cowboy_smile,
            R.drawable.cupcake,
            R.drawable.dessert,
            R.drawable.dolphin,
            R.drawable.eggplant,
            R.drawable.fire_extinguisher,
            R.drawable.heart_happy_smile,
            R.drawable.hot_dog,
            R.drawable.maracus,
            R.drawable.mushroom,
            R.drawable.mcdonald,
            R.drawable.monkey,
            R.drawable.money_bag,
            R.drawable.nut,
            R.drawable.octopus,
            R.drawable.olive,
            R.drawable.peacock,
            R.drawable.pen_red,
            R.drawable.potato,
            R.drawable.chicken,
            R.drawable.pumpkin,
            R.drawable.pencil_yellow,
            R.drawable.raspberry,
            R.drawable.red_guitter,
            R.drawable.sea_horse,
            R.drawable.snail,
            R.drawable.strawberry,
            R.drawable.sunglasses_smile,
            R.drawable.tomato,
            R.drawable.trust,
            R.drawable.blue_angry_face,
            R.drawable.turtle,
            R.drawable.virus,
            R.drawable.watermelon,
            R.drawable.black_cat,
            R.drawable.whale,
            R.drawable.worker,
            R.drawable.yellow_bird,
            R.drawable.yellow_fish,
            R.drawable.deer,
            R.drawable.owl,
            R.drawable.pig,
            R.drawable.i_circus_cannon,
            R.drawable.i_confetti_ball,
            R.drawable.i_corgi,
            R.drawable.sunflower,
            R.drawable.butterfly,
            R.drawable.strawberry,
            R.drawable.chain,
            R.drawable.diamond2,
            R.drawable.bee,
            R.drawable.float1,
            R.drawable.flower2,
            R.drawable.sphere,
            R.drawable.dice,
            R.drawable.diamond3,
            R.drawable.brocolli,
            R.drawable.lemon,
            R.drawable.ballon,
            R.drawable.first_place,
            R.drawable.fish_1,
            R.drawable.hand,
            R.drawable.happy,
            R.drawable.ring_new,
            R.drawable.fox,
            R.drawable.volley_ball,
            R.drawable.green_eye,
            R.drawable.iron_man,
            R.drawable.pill,
            R.drawable.pink_flower,
            R.drawable.pink_pokemon,
            R.drawable.snitch,
            R.drawable.baby_chick,
            R.drawable.baseball,
            R.drawable.mario,
            R.drawable.bass_drum,
            R.drawable.goal,
            R.drawable.growing_money,
            R.drawable.hedgehog,
            R.drawable.taco,
            R.drawable.tennis_ball,
            R.drawable.yellow_sphere

    };
    /**
     * Only the context is stored, for creating cells and starting Glide loads; the image list is
     * fixed by the field initializer.
     */
    BigImageGridAdapter(Context parent) {
        mContext = parent;
    }

    @Override
    public int getCount() {
        return ThumbIds.length;
    }

    /**
     * No item object is exposed; getView works from the position alone, so callers asking the
     * adapter for an item get null.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Read on each call from a static field in GameActivity, so it must hold the real density
        // before the grid first asks for views.
        int screenDensity = GameActivity.screenDensity;

        if (convertView == null) {
            // densities without a fixed size fall back to 3/8 of the density
            int cellSize = screenDensity * 3 / 8;
            int width_height;
            // Most listed densities match the 3/8 rule (240 gives 90, 480 gives 180), but medium
            // gets 50 instead of 60, 420 gets 158 instead of 157, and XXXHIGH gets 230 instead of
            // 240.
            switch (screenDensity){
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

            }
            // Caps the cell at 230 pixels: a density of 800 would get 300 from the fallback but is
            // clamped to the XXXHIGH size.
            if (screenDensity>DisplayMetrics.DENSITY_XXXHIGH){
                width_height = 230;
            }
            else{
                width_height = cellSize;
            }
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            // Square cell in raw pixels; the 10-pixel padding on each side lies inside it, so the
            // image area is 20 pixels smaller in each dimension.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(width_height,width_height));
            // FIT_CENTER keeps the drawable's aspect ratio within the padded square, leaving blank
            // bands when the image isn't square.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(10, 10, 10, 10);
        } else {
            // Reuse assumes the grid only hands back views this adapter created, since the cast
            // fails on any other view type.
            imageView = (ImageView) convertView;
        }

        // Glide clears any load still pending on a reused view before starting this one, so a
        // scrolled cell doesn't end up with an older image. With both caches off, each bind
        // decodes the resource again instead of reusing an earlier result.
        Glide.with(mContext)
                .load(ThumbIds[position])
                .diskCacheStrategy(DiskCacheStrategy.NONE )
                .skipMemoryCache( true )
                .into(imageView);

        return imageView;
    }

}
