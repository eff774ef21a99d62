/*
 * Shows the playing station's info once LivePlayer reports PLAYING, and triggers a progress
 * update.
 */
package cn.tellarel.cloudbox;

/**
 * The info panel of the playing station and its current programme.
 */
final class ProgramPanel {
	final LiveActivity activity;

	ProgramPanel(final LiveActivity activity) {
		this.activity = activity;
	}

	/**
	 * Shows the playing station once its picture is there.
	 */
	void refresh() {
		// In any other state, such as buffering or error, nothing is shown and progressVisible
		// stays as it was.
		if (activity.playerController.state == PlayState.PLAYING) {
			activity.infoPanel.showStation(activity.playingStation);
			activity.progressVisible = true;
			activity.progressHandler.sendEmptyMessage(1000);
		}
	}
}
