/*
 * Binds a song list in which each row shows a title and an "Artist:" line, marks the current song
 * in pink, and passes row and loop-icon taps to a SongListClickInterface by position. The current
 * index is static, set by the constructor and shared with every other instance. The loop highlight
 * also reads MainScreen.loopCurrentSong, so a change to either value appears only after the rows
 * are rebound.
 */
package app.talritra.tanglepro;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.MyViewHolder> {

    /**
     * Parallel to artistNames; its length sets the item count, so artistNames must be at least as
     * long.
     */
    private final String[] songNames;
    private final String[] artistNames;
    static int currentIndex;
    private final Context context;
    private final SongListClickInterface songListClickInterface;


    /**
     * currentIndex is unboxed on assignment, so passing null throws NullPointerException.
     */
    SongListAdapter(String[] songNames, String[] artistNames, Integer currentIndex, SongListClickInterface songListClickInterface, Context context) {
        this.songNames = songNames;
        this.artistNames = artistNames;
        SongListAdapter.currentIndex = currentIndex;
        this.songListClickInterface = songListClickInterface;
        this.context = context;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView songName;
        TextView artistName;
        ImageView musicNoteIcon;
        ImageView loopMusicIcon;

        MyViewHolder(View itemView) {
            super(itemView);
            songName = itemView.findViewById(R.id.songName);
            artistName = itemView.findViewById(R.id.songArtistName);
            musicNoteIcon = itemView.findViewById(R.id.musicNoteIcon);
            loopMusicIcon = itemView.findViewById(R.id.loopMusicIcon);
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.song_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.songName.setText(songNames[position]);
        holder.artistName.setText("Artist: " + artistNames[position]);
        // Only the current row gets the pink colors and note icon. Every other row is reset to the
        // dark styles, which matters because recycled holders keep whatever colors they had
        // before.
        if (currentIndex == position) {
            holder.musicNoteIcon.setImageResource(R.drawable.ic_music_note_pink_24dp);
            holder.songName.setTextColor(Color.parseColor("#E91E63"));
            holder.artistName.setTextColor(Color.parseColor("#CBE91E63"));
            // The loop icon is pink only when the row is current and MainScreen.loopCurrentSong is
            // true; every other case gets the black icon.
            if (MainScreen.loopCurrentSong)
                holder.loopMusicIcon.setImageResource(R.drawable.ic_loop_pink_24);
            else
                holder.loopMusicIcon.setImageResource(R.drawable.ic_loop_black_24);
        } else {
            holder.loopMusicIcon.setImageResource(R.drawable.ic_loop_black_24);
            holder.musicNoteIcon.setImageResource(R.drawable.ic_music_note_black_24);
            holder.songName.setTextColor(context.getResources().getColor(R.color.lighterBlack));
            holder.artistName.setTextColor(context.getResources().getColor(R.color.lightestBlack));
        }
        holder.loopMusicIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not change currentIndex itself; the listener receives only the
                // position.
                songListClickInterface.onLoopMusicIconClick(position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                songListClickInterface.onSongClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return songNames.length;
    }
}
