/*
 * Builds the drawer as a plain ListView of the entries_drawer strings and reports each tap, by
 * position, to the hosting activity. onAttach casts the host to XavierNavigationDrawerCallbacks,
 * so the activity must implement that interface. The activity must call setup before closeDrawer
 * or isDrawerOpen, because both read the drawer layout and container view that setup stores.
 */
package app.corner.hdvideoplayer;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The main screen's drawer: its entries are the pages of XavierNavigationDrawerCallbacks, in the
 * order of their positions; a tap closes the drawer and tells the activity.
 */
public class XavierNavigationDrawerFragment extends Fragment {

    private XavierNavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callbacks fails here with a ClassCastException.
        mCallbacks = (XavierNavigationDrawerCallbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.xv_fragment_navigation_drawer, container, false);
        // Item positions are indexes into entries_drawer, so that array's order decides which page
        // each position opens.
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.entries_drawer)));
        list.setOnItemClickListener(new DrawerItemClickListener());
        return list;
    }

    /**
     * Keeps the drawer layout and lets the toolbar's navigation button open and close it.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The drawer view is the container that holds this fragment, and DrawerLayout opens and
        // closes that view.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toolbar button match whether the drawer is already open.
        toggle.syncState();
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    class DrawerItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // This relies on setup having run; before it, mDrawerLayout is null. The drawer is
            // closed before the activity is told about the tap.
            closeDrawer();
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }
}
