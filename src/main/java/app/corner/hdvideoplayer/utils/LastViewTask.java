/*
 * Wraps one last-view insert as a Runnable for MyUtils.addToLastView's thread; any exception is
 * printed, not rethrown.
 */
package app.corner.hdvideoplayer.utils;

import android.content.Context;

import app.corner.hdvideoplayer.db.MySql;
import app.corner.hdvideoplayer.model.Track;

class LastViewTask implements Runnable {
	final Context ctx;
	final Track track;

	LastViewTask(Context ctx, Track track) {
		this.ctx = ctx;
		this.track = track;
	}

	@Override
	public void run() {
		try {
			MySql.addToLastView(ctx, track);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
