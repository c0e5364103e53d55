package app.corner.hdvideoplayer.SplashExit.moreapps;

/**
 * One entry of the more-apps feed: its title, logo address and the url a tap opens.
 */
public class MoreHolder {

    private final String title;
    private final String logo_img;
    private final String url;

    /**
     * The values are kept as given, and the fields are final, so an entry never changes after it
     * is made.
     */
    public MoreHolder(String title, String logo_img, String url) {
        this.title = title;
        this.logo_img = logo_img;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public String getUrl() {
        return url;
    }
}
