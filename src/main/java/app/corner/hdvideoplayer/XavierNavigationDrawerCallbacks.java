package app.corner.hdvideoplayer;

/**
 * Callbacks for navigation drawer item selection.
 */
public interface XavierNavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(int position);
}
