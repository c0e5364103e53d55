/*
 * Lists every device video in an order chosen by a spinner index that is passed to newInstance and
 * stored under EXTRA_ID.
 */
package app.corner.hdvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import app.corner.hdvideoplayer.model.Constant;

public class VideosBySort extends VideoMedia {
    private int mSortPosition;

    public static VideosBySort newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_ID, position);
        VideosBySort fragment = new VideosBySort();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing index reads as 0, which sorts by title from A to Z.
        mSortPosition = getArguments().getInt(Constant.EXTRA_ID, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String sortOrder = null;
        // The case numbers must follow the order of R.array.entries_sort, since MainVideos passes
        // the raw spinner index. For 2 the order becomes date_added DESC, newest first. Each pair
        // sorts one column both ways, and any index outside 0 to 7 leaves sortOrder null, which
        // gives the provider's default order.
        switch (mSortPosition) {
            case 0:
                sortOrder = MediaStore.Video.Media.TITLE + " ASC";
                break;
            case 1:
                sortOrder = MediaStore.Video.Media.TITLE + " DESC";
                break;
            case 2:
                sortOrder = MediaStore.MediaColumns.DATE_ADDED + " DESC";
                break;
            case 3:
                sortOrder = MediaStore.MediaColumns.DATE_ADDED + " ASC";
                break;
            case 4:
                sortOrder = MediaStore.Video.Media.DURATION + " ASC";
                break;
            case 5:
                sortOrder = MediaStore.Video.Media.DURATION + " DESC";
                break;
            case 6:
                // SIZE is the file size in bytes, so index 6 lists the smallest files first.
                sortOrder = MediaStore.Video.Media.SIZE  + " ASC";
                break;
            case 7:
                sortOrder = MediaStore.Video.Media.SIZE  + " DESC";
                break;
        }
        return new CursorLoader(
                getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                sortOrder);
    }
}
