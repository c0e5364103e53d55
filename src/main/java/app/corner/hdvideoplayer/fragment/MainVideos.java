/*
 * Shows a sort picker above a sub-page of videos: choosing an entry swaps in a VideosBySort page
 * for that spinner index and stores the index in preferences, and each new view restores the
 * stored index so the last chosen order comes back. changePage, by contrast, replaces the whole
 * main container with whatever fragment it is given.
 */
package app.corner.hdvideoplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.adapter.SpinnerAdapter;
import app.corner.hdvideoplayer.utils.MyUtils;

public class MainVideos extends BaseFragment {
    private static final String SPINNER_POSITION_SORT = "SPINNER_POSITION_SORT";
    private static final int LOADER_INIT_ID = "MainCategories".hashCode();
    private ArrayAdapter<String> mAdapter;
    private Spinner mSpinner;

    @Override
    protected void changePage(Fragment fragment) {
        // A null fragment leaves the current page in place.
        if (fragment != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.mainLayout, fragment).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xv_fragment_videos_and_categories1, container, false);
        initSpinnerSort(view);
        return view;
    }

    private void initSpinnerSort(View view) {
        mSpinner = view.findViewById(R.id.spinner);
        mAdapter = new SpinnerAdapter(getActivity(), getResources().getStringArray(R.array.entries_sort), SpinnerAdapter.PageType.VIDEOS);
        mAdapter.setDropDownViewResource(R.layout.xv_simple_spinner_dropdown_item);
        mSpinner.setAdapter(mAdapter);
        // The listener is attached before the saved position is applied, so the restored selection
        // reaches onItemSelected and loads its sort page.
        mSpinner.setOnItemSelectedListener(new SortSpinnerListener());
        int position = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_SORT, 0);
        // A stored index from a longer entry list, such as 7 when only 5 entries exist, falls back
        // to the first entry rather than selecting past the end.
        if (position < mAdapter.getCount()) {
            mSpinner.setSelection(position);
        } else {
            mSpinner.setSelection(0);
        }
    }

    class SortSpinnerListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // The raw index i is the sort code VideosBySort switches on, and saving it under
            // SPINNER_POSITION_SORT is what initSpinnerSort reads back the next time the view is
            // built.
            changeSubPage(VideosBySort.newInstance(i));
            MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_SORT, i);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }
}
