/*
 * Callback through which the more-apps adapters hand the tapped entry's URL to their activity.
 */
package app.corner.hdvideoplayer.SplashExit.moreapps;

public interface SCItemClickListener {

    void onSCItemClick(String url);
}
