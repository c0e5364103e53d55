/*
 * Shows the more-apps list from the shared Apis.apps_list, then refreshes that list from a feed on
 * a background thread started in onCreate. MoreAppsTask builds the request from Apis.Host with
 * apikey and glob_id, and parses the JSON array into MoreHolder entries. Only if all of that
 * succeeds does it hand the entries to the main thread, which swaps the shared list's contents and
 * notifies mAdapter. Start opens XavierMainActivity, and Back opens ad_CloseActivity instead of
 * closing this screen.
 */
package app.corner.hdvideoplayer.SplashExit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.SplashExit.moreapps.Apis;
import app.corner.hdvideoplayer.SplashExit.moreapps.MoreHolder;
import app.corner.hdvideoplayer.SplashExit.moreapps.SCAdapter;
import app.corner.hdvideoplayer.SplashExit.moreapps.SCItemClickListener;
import app.corner.hdvideoplayer.XavierMainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The launcher: the more-apps list, filled in the background from the feed at Apis.Host, and
 * Start, which opens the main screen above this one. Back asks whether to leave.
 */
public class ad_StartingActivity extends Activity implements SCItemClickListener {

    private static final String TAG = "ad_StartingActivity";
    /**
     * Kept as a field so the background task can notify it once the shared list has been refilled.
     */
    private SCAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_starting);

        RecyclerView list = findViewById(R.id.rvApps);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given Apis.apps_list, which the task later clears and refills in place
        // rather than replacing.
        mAdapter = new SCAdapter(this, Apis.apps_list);
        list.setAdapter(mAdapter);

        findViewById(R.id.btnStart).setOnClickListener(new StartClickListener());

        // Android forbids network reads on the main thread, so the read runs here and its results
        // come back through runOnUiThread.
        new Thread(new MoreAppsTask()).start();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this screen. It opens the leave prompt, whose Yes ends the whole
        // task.
        startActivity(new Intent(this, ad_CloseActivity.class));
    }

    @Override
    public void onSCItemClick(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    class StartClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // This screen stays below the main screen, so going back from the main screen lands
            // here again.
            startActivity(new Intent(ad_StartingActivity.this, XavierMainActivity.class));
        }
    }

    /**
     * Reads the feed, a JSON array of entries with title, logo_img and url; without an answer the
     * list is left as it is.
     */
    class MoreAppsTask implements Runnable {

        @Override
        public void run() {
            // Entries are gathered in a local list so the shared list is touched only on the main
            // thread, and only after the whole feed has parsed.
            final ArrayList<MoreHolder> apps = new ArrayList<>();
            HttpURLConnection connection = null;
            try {
                Uri uri = Uri.parse(Apis.Host).buildUpon()
                        .appendQueryParameter("apikey", Apis.APIKEY)
                        .appendQueryParameter("glob_id", Apis.GLOB_ID)
                        .build();
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                StringBuilder answer = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    answer.append(line);
                }
                reader.close();

                JSONArray entries = new JSONArray(answer.toString());
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    // getString throws JSONException when an entry lacks any of the three keys,
                    // and that drops the whole feed, not just that entry.
                    apps.add(new MoreHolder(entry.getString("title"), entry.getString("logo_img"), entry.getString("url")));
                }
            } catch (IOException | JSONException e) {
                Log.w(TAG, "more apps: " + e);
                // Returning here skips the update, so after a network or parse failure the list
                // keeps what it held before; the finally block still disconnects.
                return;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing and adding keeps the same list object that the adapters were given.
                    // An empty feed array leaves the list empty.
                    Apis.apps_list.clear();
                    Apis.apps_list.addAll(apps);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
