/*
 * Process-wide static settings and a shared list of more-apps entries; every field is public,
 * static and mutable, so any class may overwrite it.
 */
package app.corner.hdvideoplayer.SplashExit.moreapps;

import java.util.ArrayList;

public class Apis {
    public static String Host = "http://applinks.example/diversity/service/app_link/";
    public static String APIKEY = "123456789";
    public static String GLOB_ID = "207";
    public static String DEVICE_ID = "";
    public static String MORE_APPS = "";
    public static String PRIVACY_POLICY = "";

    public static ArrayList<MoreHolder> apps_list = new ArrayList<>();

}
