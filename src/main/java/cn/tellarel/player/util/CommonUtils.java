/*
 * Text helpers for the player: durations converted between milliseconds and "HH:mm:ss", the pixel
 * width of text, and a non-empty check.
 */
package cn.tellarel.player.util;

import android.graphics.Paint;

import java.util.Locale;

/** Player text helpers. */
public final class CommonUtils {
	private CommonUtils() {
	}

	/** Milliseconds as "HH:mm:ss", e.g. 3723000 gives "01:02:03". */
	public static String formatDuration(int ms) {
		// Sub-second remainders are dropped. Hours are not wrapped, so 100 hours gives
		// "100:00:00".
		int seconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d",
				seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** Reads "HH:mm:ss" back as milliseconds. */
	public static int parseDuration(String text) {
		// Each colon-separated part shifts the running total up by sixty, so "01:02:03" gives 3723
		// seconds, or 3723000 ms, and "02:03" gives 123000. A part that is not a number throws
		// NumberFormatException.
		String[] parts = text.trim().split(":");
		int seconds = 0;
		for (String part : parts) {
			seconds = seconds * 60 + Integer.parseInt(part.trim());
		}
		return seconds * 1000;
	}

	/** Width in pixels of text drawn at textSize. */
	public static float measureTextWidth(String text, int textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return paint.measureText(text);
	}

	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}
}
