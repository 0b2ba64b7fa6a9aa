/*
 * Builds the favourites grid and passes its events up to the activity. onAttach casts the host to
 * OnFragmentInteractionListener, so a host that does not implement it fails there with
 * ClassCastException. onCreateView wraps MainScreen's two favourite lists in a new adapter. It
 * publishes that adapter and the empty-state TextView in static fields, so MainScreen can refresh
 * them after a list changes. Only the three favourite callbacks of RecyclerViewClickInterface act.
 */
package app.talritra.tanglepro;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The Favorite tab: a grid of MainScreen.favoriteOptionsNames, and favoriteTextMessage while it is
 * empty. Taps, long presses and the remove button go to the hosting activity.
 */
public class FavoriteOptionsFragment extends Fragment implements RecyclerViewClickInterface {

    /**
     * Null until the first onCreateView and replaced by each later one, so it always points at the
     * adapter of the newest view.
     */
    public static MainScreenFavoriteOptionsAdapter mainScreenFavoriteOptionsAdapter;
    public static TextView favoriteTextMessage;
    private OnFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_options, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.favoriteOptionsRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), MainScreen.calculateNoOfColumns(100)));
        mainScreenFavoriteOptionsAdapter = new MainScreenFavoriteOptionsAdapter(getContext(),
                MainScreen.favoriteOptionsNames, MainScreen.favoriteOptionsEnglishNames, this);
        recyclerView.setAdapter(mainScreenFavoriteOptionsAdapter);
        favoriteTextMessage = view.findViewById(R.id.favoriteTextMessage);
        ((MainScreen) requireActivity()).showHideFavoriteTextMessage();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is the only check that the host implements the listener; a host without it
        // fails during attach.
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onFavoriteItemClick(int position) {
        mListener.favoriteOptionClicked(position);
    }

    @Override
    public void onFavoriteLongItemClick(int position) {
        mListener.longFavoriteOptionClicked(position);
    }

    @Override
    public void onRemoveFavoriteButtonClick(int position) {
        mListener.removeFavoriteButtonClicked(position);
    }

    /**
     * The Options-tab callbacks do nothing in this fragment.
     */
    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onLongItemClick(int position) {
    }

    @Override
    public void onFavoriteButtonClick(int position) {
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void favoriteOptionClicked(int position);

        void longFavoriteOptionClicked(int position);

        void removeFavoriteButtonClicked(int position);
    }
}
