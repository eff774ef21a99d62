/*
 * Sets the programme progress bar from the playing station's current programme, using times in
 * seconds since the epoch. currentProgram is also used by LiveActivity's timer task to detect
 * programme changes.
 */
package cn.tellarel.cloudbox;

import android.widget.ProgressBar;

import cn.tellarel.model.ProgramInfo;
import cn.tellarel.model.StationInfo;
import cn.tellarel.utils.ResourceUtils;

/**
 * How far the playing station's current programme has run, in percent.
 */
final class ProgressPanel {
	final LiveActivity activity;
	private final ProgressBar bar;

	ProgressPanel(final LiveActivity activity) {
		this.activity = activity;
		bar = (ProgressBar) activity.findViewById(ResourceUtils.getId(activity, "programProgress"));
	}

	void updateProgress() {
		ProgramInfo program = currentProgram(activity.playingStation);
		if (program != null) {
			// Programme times are in seconds, so the millisecond clock is divided by 1000.
			long now = System.currentTimeMillis() / 1000;
			// Kept at least 1, so a programme whose times are equal or reversed does not divide by
			// zero.
			long length = Math.max(1, program.getEndTime() - program.getStartTime());
			// For example, start 1000, end 4600 and now 2800 give 100 × 1800 / 3600 = 50. Before
			// the start the value is negative and after the end it is above 100; the bar clamps
			// it.
			bar.setProgress((int) (100 * (now - program.getStartTime()) / length));
		} else {
			bar.setProgress(0);
		}
	}

	/**
	 * The programme on now, by LiveInfoPanel's rule: the last one running, else the first; null
	 * without programmes.
	 */
	static ProgramInfo currentProgram(StationInfo station) {
		if (station == null || station.getProgramCount() == 0) {
			return null;
		}
		int now = (int) (System.currentTimeMillis() / 1000);
		// Defaults to the first programme when none covers the current time.
		ProgramInfo current = station.getProgram(0);
		for (int i = 0; i < station.getProgramCount(); i++) {
			ProgramInfo program = station.getProgram(i);
			// Both ends are inclusive, and a later match overwrites an earlier one, so with
			// overlapping programmes the last match wins.
			if (program.getStartTime() <= now && program.getEndTime() >= now) {
				current = program;
			}
		}
		return current;
	}
}
