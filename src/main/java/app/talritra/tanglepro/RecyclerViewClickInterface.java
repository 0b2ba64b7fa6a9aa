/*
 * Callbacks through which list adapters report taps, long presses and favorite actions by adapter
 * position.
 */
package app.talritra.tanglepro;

public interface RecyclerViewClickInterface {
    void onItemClick(int position);

    void onLongItemClick(int position);

    void onFavoriteItemClick(int position);

    void onFavoriteLongItemClick(int position);

    void onFavoriteButtonClick(int position);

    void onRemoveFavoriteButtonClick(int position);

}
