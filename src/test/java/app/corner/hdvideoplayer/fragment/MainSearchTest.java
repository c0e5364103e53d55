/*
 * Drives page 4 of XavierMainActivity, its search page, over three videos, one of which has an
 * apostrophe in its title. Typing fills the autocomplete suggestions, and the search button or the
 * Done key shows the matches in the grid. The voice button starts a speech recognition request,
 * which the test answers through Robolectric: several results come up in a dialog list, and no
 * result gives a toast.
 */
package app.corner.hdvideoplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import app.corner.hdvideoplayer.AppTestBase;
import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.XavierMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class MainSearchTest extends AppTestBase {

    private XavierMainActivity activity;
    private AutoCompleteTextView field;

    @Before
    public void videos() throws Exception {
        addVideo("Movies", "Alpha", 1000, 86400, 10);
        addVideo("Movies", "Beta", 1000, 86400, 10);
        // The apostrophe lets the suggestion test search for a lone quote and still expect one
        // match.
        addVideo("Movies", "It's on", 1000, 86400, 10);
        activity = openPage(4);
        field = activity.findViewById(R.id.autocomplete);
    }

    /**
     * Runs pending main-looper work first, so the grid reflects the last query.
     */
    private ArrayList<String> results(int count) {
        idle();
        return new ArrayList<>(titles((AbsListView) activity.findViewById(R.id.grid), count));
    }

    private void voiceSays(String... words) {
        activity.findViewById(R.id.voiceButton).performClick();
        // The voice button must start its request for a result; the request is taken from
        // Robolectric's record so the test can answer it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        // Answers with RESULT_OK and the given words under EXTRA_RESULTS, the extra that speech
        // recognition fills; with no words the list is empty.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words))));
        idle();
    }

    @Test
    public void suggestionsWhileTyping() {
        field.requestFocus();
        field.setText("lph");
        // 'lph' occurs only inside Alpha, so matching is by substring and not by prefix.
        waitFor(() -> field.getAdapter().getCount() == 1);
        field.setText("'");
        // A lone quote matches only "It's on", and the query must handle the quote without
        // failing.
        waitFor(() -> field.getAdapter().getCount() == 1);
    }

    @Test
    public void searchButtonAndDoneShowTheMatches() {
        field.setText("ta");
        activity.findViewById(R.id.searchButton).performClick();
        // Only Beta contains 'ta'.
        assertEquals(Arrays.asList("Beta"), results(1));
        field.setText("a");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // 'a' matches Alpha and Beta but not "It's on".
        assertEquals(2, results(2).size());
    }

    @Test
    public void voiceResultsComeInADialog() {
        voiceSays("Alpha", "Beta");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's list is not looked up by id; instead the decor view is searched for it.
        ListView choices = findList(dialog.getWindow().getDecorView());
        assertEquals(2, choices.getCount());
        // Choosing entry 1 puts Beta in the field and runs the search with it.
        click(choices, 1);
        assertEquals("Beta", field.getText().toString());
        assertEquals(Arrays.asList("Beta"), results(1));

        voiceSays();
        // With no words the nothing-found toast is shown instead of a dialog.
        assertEquals(activity.getString(R.string.nothing_found), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search that returns the first ListView at or under the view, or null when there
     * is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
