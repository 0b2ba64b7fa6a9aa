/*
 * Builds the Options grid and passes its events up to the activity. onAttach casts the host to
 * OnFragmentInteractionListener and fails with ClassCastException if the host does not implement
 * it. onCreateView wraps MainScreen's optionsNames and optionsEnglishNames in a new adapter. It
 * exposes that adapter through a static field, so the activity can refresh the grid after it moves
 * options. Only the three Options callbacks of RecyclerViewClickInterface act.
 */
package app.talritra.tanglepro;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The Options tab: a grid of MainScreen.optionsNames. Taps, long presses and the favourite button
 * go to the hosting activity.
 */
public class OptionsFragment extends Fragment implements RecyclerViewClickInterface {

    /**
     * Null until the first onCreateView; each new view replaces it.
     */
    public static MainScreenOptionsAdapter mainScreenOptionsAdapter;
    private OnFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_options, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.mainScreenOptionsRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), MainScreen.calculateNoOfColumns(100)));
        mainScreenOptionsAdapter = new MainScreenOptionsAdapter(getContext(), MainScreen.optionsNames,
                MainScreen.optionsEnglishNames, this);
        recyclerView.setAdapter(mainScreenOptionsAdapter);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onItemClick(int position) {
        // The adapter position is passed on unchanged. From the third launch, position 0 is the
        // Rate App entry, so the same position can name a different option from one launch to the
        // next.
        mListener.optionClicked(position);
    }

    @Override
    public void onLongItemClick(int position) {
        mListener.longOptionClicked(position);
    }

    @Override
    public void onFavoriteButtonClick(int position) {
        mListener.favoriteButtonClicked(position);
    }

    /**
     * The favourite callbacks do nothing in this fragment.
     */
    @Override
    public void onFavoriteItemClick(int position) {
    }

    @Override
    public void onFavoriteLongItemClick(int position) {
    }

    @Override
    public void onRemoveFavoriteButtonClick(int position) {
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void optionClicked(int position);

        void longOptionClicked(int position);

        void favoriteButtonClicked(int position);
    }
}
