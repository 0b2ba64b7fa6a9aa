/*
 * Shows a list of text options, highlights the most recently tapped one and reports taps to a
 * RecyclerViewClickInterface. The selected index and the data array are static, so every instance
 * shares them and they outlive any single adapter; each constructor call replaces the array for
 * all instances.
 */
package app.talritra.tanglepro;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.MyViewHolder> {

    private final RecyclerViewClickInterface recyclerViewClickInterface;
    /**
     * Starts at 0, so the first row is highlighted until another is tapped; the constructor never
     * resets it.
     */
    static int previousIndex;
    private static String[] optionsDataSet;

    OptionsAdapter(String[] dataSet, RecyclerViewClickInterface recyclerViewClickInterface) {
        optionsDataSet = dataSet;
        this.recyclerViewClickInterface = recyclerViewClickInterface;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;


        MyViewHolder(TextView itemTextView) {
            super(itemTextView);
            textView = itemTextView;
        }

        void bindItem(int position) {
            textView.setText(optionsDataSet[position]);
            if (OptionsAdapter.previousIndex == position) {
                textView.setTextColor(Color.parseColor("#ff00ddff"));
            } else {
                textView.setTextColor(Color.WHITE);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        TextView v = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.options_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.bindItem(position);

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewClickInterface.onItemClick(position);
                OptionsAdapter.previousIndex = position;
                // The highlight moves only because every row is rebound and bindItem compares each
                // position with previousIndex; the callback runs before the index changes.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return optionsDataSet.length;
    }
}
