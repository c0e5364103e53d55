/*
 * Video search page. Typing in the autocomplete field queries MediaStore for video titles
 * containing the text and shows them as suggestions. A suggestion tap, the search button, the Done
 * key and a chosen voice result all lead to performSearch, which hides the keyboard and shows
 * SearchMedia in the page's own result container. Voice search starts the speech recognizer and
 * lists its matches in a dialog.
 */
package app.corner.hdvideoplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.adapter.SearchCursorAdapter;
import app.corner.hdvideoplayer.model.Constant;

import java.util.ArrayList;

public class MainSearch extends BaseFragment {

	private AutoCompleteTextView    mAutocomplete;
	private SearchCursorAdapter     mAutocompleteSearchAdapter;
	private ImageView               mVoiceButton;
	/**
	 * Set each time voice results are shown, so VoiceResultClickListener can dismiss it.
	 */
	private AlertDialog       mVoiceResultsDialog = null;

	private void initVoiceSearch(View view) {
		mVoiceButton = view.findViewById(R.id.voiceButton);
		mVoiceButton.setOnClickListener(new VoiceSearchClickListener());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code that VoiceSearchClickListener starts the recognizer with.
		if (requestCode == Constant.REQUEST_VOICE_SEARCH && resultCode == Activity.RESULT_OK) {
			// A null or empty match list falls through to the nothing-found toast.
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			if (matches != null && matches.size() > 0) {
				FragmentActivity activity = getActivity();
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				ListView list = new ListView(activity);
				list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, matches));
				list.setOnItemClickListener(new VoiceResultClickListener());
				alert.setNegativeButton(R.string.cancel, new VoiceResultCancelListener());
				mVoiceResultsDialog = alert.create();
				mVoiceResultsDialog.setView(list);
				mVoiceResultsDialog.show();

				Log.i("REQUEST_VOICE_SEARCH", matches.toString());
			}
			else {
				Toast.makeText(getActivity(), R.string.nothing_found, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View searchView = inflater.inflate(R.layout.xv_fragment_search, container, false);

		ImageView search = searchView.findViewById(R.id.searchButton);
		search.setOnClickListener(new SearchButtonClickListener());

		mAutocomplete = searchView.findViewById(R.id.autocomplete);
		// Starts without a cursor; the filter query provider supplies one per typed constraint.
		mAutocompleteSearchAdapter = new SearchCursorAdapter(getActivity(), null, new String[]{"title"}, new int[]{R.id.title});

		mAutocompleteSearchAdapter.setDropDownViewResource(R.layout.xv_row_search_video);

		mAutocomplete.setAdapter(mAutocompleteSearchAdapter);
		mAutocomplete.setOnItemClickListener(new SuggestionItemClickListener());

		mAutocompleteSearchAdapter.setFilterQueryProvider(new SearchFilterQueryProvider());
		mAutocompleteSearchAdapter.setCursorToStringConverter(new TitleCursorToStringConverter());


		mAutocomplete.setOnEditorActionListener(new SearchEditorActionListener());
		initVoiceSearch(searchView);

		return searchView;
	}

	@Override
	public void onDestroy() {
		// The keyboard is tied to the autocomplete field's window token and is hidden before the
		// fragment goes.
		hideKeyboard();
		super.onDestroy();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mAutocomplete.getWindowToken(), 0);
	}

	/**
	 * Wraps the text in % so any title containing it matches, e.g. "cat" becomes "%cat%". The text
	 * is bound as a parameter, though % or _ typed by the user still act as LIKE wildcards. _ID is
	 * part of the projection because cursor adapters need an _id column.
	 */
	public Cursor getCursor(CharSequence search_text) {

		String[] searchText   = new String[1];
		searchText[0] = "%" + search_text + "%";
		String[]      projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA};
		String        where      = MediaStore.Video.Media.TITLE + " LIKE ? ";

		return getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, where, searchText, null);
	}

	/**
	 * Reads the field at call time; for a suggestion tap the converter has already put that row's
	 * title into the field.
	 */
	private void performSearch() {
		Log.i("performSearch() ", "performSearch() ");
		String search_text = mAutocomplete.getText().toString();
		hideKeyboard();
		changePage(SearchMedia.newInstance(search_text));
	}


	/**
	 * Places results in this page's searchResultLayout through the activity's fragment manager, so
	 * the search field stays on screen; a null fragment is ignored.
	 */
	@Override
	protected void changePage(Fragment fragment) {

		if (fragment != null) {
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.searchResultLayout, fragment).commit();
		}
	}

	class SearchEditorActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			// Only the Done action searches; returning false for others leaves their default
			// handling in place.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				performSearch();
				return true;
			}
			return false;
		}
	}

	/**
	 * Supplies the title that AutoCompleteTextView writes into the field when a suggestion is
	 * picked.
	 */
	class TitleCursorToStringConverter implements SimpleCursorAdapter.CursorToStringConverter {

		@Override
		public CharSequence convertToString(Cursor cursor) {
			return cursor.getString(cursor.getColumnIndex("title"));
		}
	}

	/**
	 * The adapter's filter calls this for each constraint and swaps in the returned cursor.
	 */
	class SearchFilterQueryProvider implements FilterQueryProvider {

		@Override
		public Cursor runQuery(CharSequence constraint) {
			return getCursor(constraint);
		}
	}

	class SuggestionItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The field already holds the picked title, so the search uses it.
			performSearch();
		}
	}

	class SearchButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			performSearch();
		}
	}

	class VoiceResultCancelListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	class VoiceResultClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The spoken match becomes the field text before performSearch reads it.
			mAutocomplete.setText((String) parent.getItemAtPosition(position));
			performSearch();
			// Dismissed after the search has begun; the dialog is set whenever this list exists.
			mVoiceResultsDialog.dismiss();
		}
	}

	/**
	 * Starts free-form speech recognition; the result comes back in onActivityResult under the
	 * same request code.
	 */
	class VoiceSearchClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent voice = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			voice.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			voice.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_search));
			startActivityForResult(voice, Constant.REQUEST_VOICE_SEARCH);
		}
	}
}
