/*
 * Lists device videos from one folder, matched on bucket display name, or every video when the id
 * it was created with equals the localized all string.
 */
package app.corner.hdvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import app.corner.hdvideoplayer.R;
import app.corner.hdvideoplayer.model.Constant;

public class MediaByCategory extends VideoMedia {
    private String mCategoryId;
    private String mAllString;

    public static MediaByCategory newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(Constant.EXTRA_ID, id);
        MediaByCategory fragment = new MediaByCategory();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Both fields are read from the arguments before super.onCreate, so they are set before
        // any base-class setup runs.
        mCategoryId = args.getString(Constant.EXTRA_ID);
        mAllString = getString(R.string.all);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;

        // For id Camera the query becomes bucket_display_name = ? bound to Camera, and binding
        // keeps quotes in a folder name from breaking the SQL. An id equal to the all string
        // leaves both values null, so no filter applies.
        if (!mAllString.equals(mCategoryId)) {
            selectionArgs = new String[]{mCategoryId};
            selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
        }
        return new CursorLoader(
                getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                null);
    }
}
