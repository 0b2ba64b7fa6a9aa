package app.talritra.tanglepro;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Grid of colour swatches, one per string in colors; position i is painted with colors[i].
 */
public class ColorAdapter extends BaseAdapter {
    private final Context mContext;
    private final String[] colors;

    ColorAdapter(String[] colorValues, Context parent) {
        colors = colorValues;
        mContext = parent;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    // create a new TextView for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            // swatches use a fixed size on every screen density
            int width_height = 158;
            // if it's not recycled, initialize some attributes
            textView = new TextView(mContext);

            textView.setLayoutParams(new ViewGroup.LayoutParams(width_height,width_height));
        } else {
            textView = (TextView) convertView;
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each
        // entry needs a form such as "#FF0000".
        textView.setBackgroundColor(Color.parseColor(colors[position]));
        return textView;
    }

}
