/*
 * Shows the media of one category. The Track passed as EXTRA_TRACK supplies the header title and
 * the id given to MediaByCategory, which fills the main view, and tapping the title image closes
 * the screen.
 */
package app.corner.hdvideoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.corner.hdvideoplayer.fragment.MediaByCategory;
import app.corner.hdvideoplayer.model.Track;

public class XavierCategoryActivity extends BaseActivity_dba implements View.OnClickListener {
	private Track mTrack;
	private Intent mIntent;
	private TextView mTitle;
	private ImageView mTitleImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xv_activity_new_window_dba);

		mIntent = getIntent();
		// EXTRA_TRACK is a precondition: mTrack is used without a null check just below.
		mTrack = mIntent.getParcelableExtra("EXTRA_TRACK");
		mTitle = findViewById(R.id.title);
		mTitleImage=findViewById(R.id.titleImage);
		mTitleImage.setOnClickListener(this);
		mTitle.setText(mTrack.getName());
	
		changePage(MediaByCategory.newInstance(mTrack.getId()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titleImage: {
				finish();
			}
			break;
		}
	}

	/**
	 * Overridden because this layout hosts fragments in R.id.main rather than the base class's
	 * R.id.container.
	 */
	@Override
	protected void changePage(Fragment frag) {
		if (frag != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.main, frag).commit();
		}
	}
}
