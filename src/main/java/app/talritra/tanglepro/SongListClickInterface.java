/*
 * Callbacks for a tapped song row and for its loop icon.
 */
package app.talritra.tanglepro;

public interface SongListClickInterface {
    void onSongClick(int position);
    void onLoopMusicIconClick(int position);
}
