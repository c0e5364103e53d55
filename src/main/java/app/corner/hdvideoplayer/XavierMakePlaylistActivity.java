package app.corner.hdvideoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.corner.hdvideoplayer.model.Constant;

/**
 * Asks for a new playlist's name; OK answers RESULT_OK with the trimmed name in EXTRA_ALBUM_TITLE,
 * Cancel answers RESULT_CANCELED. The caller creates the playlist.
 */
public class XavierMakePlaylistActivity extends Activity implements View.OnClickListener {

    private EditText mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xv_activity_make_playlist_dba);

        mName = findViewById(R.id.playlistName);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // Trimmed, so a name of only spaces counts as empty, and "  Road  " comes back as
                // "Road".
                String name = mName.getText().toString().trim();
                // An empty name is refused and the window stays for another try.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only this path returns a name. The caller reads it under EXTRA_ALBUM_TITLE.
                setResult(RESULT_OK, new Intent().putExtra(Constant.EXTRA_ALBUM_TITLE, name));
                finish();
                break;
            case R.id.cancel:
                // No data is sent with a cancel.
                setResult(RESULT_CANCELED);
                finish();
                break;
            // Only ok and cancel are given this listener here.
            default:
                break;
        }
    }
}
