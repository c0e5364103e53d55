/*
 * Settings screen whose fragment loads the preferences XML and attaches listeners that copy each
 * new value straight into static fields of BaseActivity_dba, so running screens see it at once.
 * Changes to layout, sleep mode and portrait mode also raise a static restart flag, which
 * onDestroy checks before restarting the app. The share and rate entries launch intents with a
 * store link built from the package name. The activity itself only styles its action bar and hosts
 * the fragment.
 */
package app.corner.hdvideoplayer.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import app.corner.hdvideoplayer.BaseActivity_dba;
import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.utils.MyUtils;

public class SettingsActivity extends PreferenceActivity {

	/**
	 * Static so the fragment's listeners can raise it without a reference to the activity.
	 * onDestroy reads it and clears it.
	 */
	private static boolean isRestartApp;

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		ActionBar  actionBar = getActionBar();
		if(actionBar !=null){
			try {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
				// Looks up the platform's own title view by resource name. If it is not found,
				// findViewById returns null and setTextColor throws, which the empty catch absorbs
				// after the background has already been set.
				int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
				TextView title = findViewById(titleId);

				// Opaque light grey.
				Drawable colorDrawable = new ColorDrawable(0xFFF2F2F2);
				actionBar.setBackgroundDrawable(colorDrawable);
				title.setTextColor(Color.BLACK);
			}catch (Exception localException) {

			}
		}

		super.onCreate(savedInstanceState);
		// Replacing android.R.id.content makes the fragment fill the whole screen.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
	}


	@Override
	public void onDestroy() {

		super.onDestroy();
		if (isRestartApp) {

			// A change to layout, sleep mode or portrait mode only takes effect after a restart,
			// which is triggered here on leaving the screen, once for each change.
			isRestartApp = false;
			MyUtils.restartApplication(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			// The up arrow enabled above simply closes this screen.
			case android.R.id.home:
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public static class SettingsFragment extends PreferenceFragment {

		protected static final String TAG = "MySettings";

		@Override
		public void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.settings);

			final String[] entries_layout = getResources().getStringArray(R.array.entries_layout);
			final ListPreference layout=(ListPreference) findPreference( "layout" );
			// The stored value is an index into the entries array, so "1" shows entries_layout[1],
			// and a value outside the array would throw.
			layout.setSummary(entries_layout[Integer.valueOf(layout.getValue())]);
			layout.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference arg0, Object arg1) {
					// ListPreference hands over the new value as a string. The restart flag is
					// raised on every call, with no comparison like the one the sleep and portrait
					// listeners make.
					Integer value = Integer.valueOf(arg1.toString());
					isRestartApp = true;
					BaseActivity_dba.sLayout = value;
					layout.setSummary(entries_layout[value]);
					return true;
				}
			});

			findPreference("sleep_mode_off")
					.setOnPreferenceChangeListener(new SleepModeChangeListener());
			findPreference("switch_to_next_video")
					.setOnPreferenceChangeListener(new SwitchNextVideoChangeListener());
			findPreference("portrait_mode_off")
					.setOnPreferenceChangeListener(new PortraitModeChangeListener());


		 	CheckBoxPreference builtInViewerPref = (CheckBoxPreference) findPreference ("main_video_viewer");
			builtInViewerPref.setOnPreferenceChangeListener(new BuiltInViewerChangeListener());

			Spannable summary = new SpannableString(getString(R.string.settings_video_viewer_summary));
			// The span runs from 0 to the text length, so the whole summary is drawn white.
			summary.setSpan(new ForegroundColorSpan(Color.WHITE), 0, summary.length(), 0);
			builtInViewerPref.setSummary(summary);



			Preference sharePref = findPreference("share_app");
			sharePref.setOnPreferenceClickListener(new ShareAppClickListener());
			Preference ratePref = findPreference("rate_app");
			ratePref.setOnPreferenceClickListener(new RateAppClickListener());
		}

		class SleepModeChangeListener implements OnPreferenceChangeListener {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Comparing before the assignment raises the restart flag only when the value
				// really changes. Toggling twice still leaves the flag raised.
				boolean isSleepMode = (boolean) newValue;
				if (BaseActivity_dba.isSleepMode != isSleepMode) {
					isRestartApp = true;
				}
				BaseActivity_dba.isSleepMode = isSleepMode;
				return true;
			}
		}

		class SwitchNextVideoChangeListener implements OnPreferenceChangeListener {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Takes effect without a restart, so only the static field is updated.
				BaseActivity_dba.isSwitchNextVideo = (boolean) newValue;
				return true;
			}
		}

		class PortraitModeChangeListener implements   OnPreferenceChangeListener   {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean isPortraitMode = (boolean) newValue;
				// Same rule as sleep mode: a restart is requested only when the value differs from
				// the current one.
				if (BaseActivity_dba.isPortraitMode != isPortraitMode) {
					isRestartApp = true;
				}

				BaseActivity_dba.isPortraitMode = isPortraitMode;
				return true;
			}
		}

		class BuiltInViewerChangeListener implements OnPreferenceChangeListener  {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				// Like next-video switching, this change needs no restart.
				BaseActivity_dba.isBuiltInVideoViewer = (boolean) newValue;
				return true;
			}
		}

		class ShareAppClickListener implements Preference.OnPreferenceClickListener  {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				// Shares a store link built from this app's package name as plain text.
				sendIntent.putExtra(Intent.EXTRA_TEXT,"https://market.android.com/details?id=" + getActivity().getPackageName());
				startActivity(Intent.createChooser(sendIntent,getString(R.string.settings_share_app)));
				// Returning false leaves the click unhandled, so the Preference goes on with its
				// default handling, such as an intent set on it in XML.
				return false;
			}
		}

		class RateAppClickListener implements Preference.OnPreferenceClickListener  {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Opens the same store link for viewing in whatever app handles it.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=" + getActivity().getPackageName())));
				return false;
			}
		}
	}
}
