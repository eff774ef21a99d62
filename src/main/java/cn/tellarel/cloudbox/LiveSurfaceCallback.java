/*
 * Passes only surface creation on, to LiveActivity.onSurfaceCreated with the held activity;
 * surfaceChanged and surfaceDestroyed are left empty.
 */
package cn.tellarel.cloudbox;

import android.view.SurfaceHolder;

final class LiveSurfaceCallback implements SurfaceHolder.Callback {
	final LiveActivity activity;

	LiveSurfaceCallback(final LiveActivity activity) {
		super();
		this.activity = activity;
	}

	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public final void surfaceCreated(SurfaceHolder holder) {
		LiveActivity.onSurfaceCreated(this.activity);
	}

	public final void surfaceDestroyed(SurfaceHolder holder) {
	}
}
