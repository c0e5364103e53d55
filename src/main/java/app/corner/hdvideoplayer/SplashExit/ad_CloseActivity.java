/*
 * Shows the leave-the-app prompt above a three-column grid built from the shared Apis.apps_list.
 * The activity is its own listener for both buttons, and it is handed to CloseListAdapter as the
 * SCItemClickListener, so a tapped entry's url comes back to onSCItemClick. That url is opened by
 * whichever app handles ACTION_VIEW for it.
 */
package app.corner.hdvideoplayer.SplashExit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.SplashExit.moreapps.Apis;
import app.corner.hdvideoplayer.SplashExit.moreapps.CloseListAdapter;
import app.corner.hdvideoplayer.SplashExit.moreapps.SCItemClickListener;

/**
 * Asks whether to leave the app, over the more-apps grid: Yes closes every screen of the app, No
 * only this one.
 */
public class ad_CloseActivity extends Activity implements SCItemClickListener, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_close);

        RecyclerView grid = findViewById(R.id.rvMoreApps);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new CloseListAdapter(this, Apis.apps_list));

        findViewById(R.id.btnYes).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnYes) {
            // finishAffinity closes this activity and every activity below it in the same task, so
            // the launcher screen that opened this prompt goes too.
            finishAffinity();
        } else {
            // Only this prompt closes, and the screen that opened it shows again.
            finish();
        }
    }

    @Override
    public void onSCItemClick(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
