/*
 * Inflates the Others grid and gives it a MoreAppsFragmentAdapter, with the column count taken
 * from MainScreen. The fragment sets no click handling of its own and takes nothing from the host.
 */
package app.talritra.tanglepro;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The Others tab: the more-apps list, each item opening its store page.
 */
public class MoreAppsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast holds only while fragment_more_apps has a RecyclerView as its root element.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_more_apps, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), MainScreen.calculateNoOfColumns(100)));
        recyclerView.setAdapter(new MoreAppsFragmentAdapter(getContext()));
        return recyclerView;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
