/*
 * Decodes images from the app's assets, either scaled to a given size or wrapped as a drawable,
 * and turns any read failure into null. It also forwards time formatting to
 * CommonUtils.formatDuration.
 */
package cn.tellarel.player.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/** Loads images from the app's assets. */
public final class BitmapLoader {
	private BitmapLoader() {
	}

	/** The asset image scaled to width x height, or null if it can't be read. */
	public static Bitmap loadBitmap(Context context, String assetPath, int width, int height) {
		Bitmap bitmap = decode(context, assetPath);
		// The decoder also returns null when the stream is not an image, so that case ends here as
		// null too.
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** The asset image as a drawable, or null if it can't be read. */
	public static BitmapDrawable loadDrawable(Context context, String assetPath) {
		Bitmap bitmap = decode(context, assetPath);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static String formatTime(int ms) {
		return CommonUtils.formatDuration(ms);
	}

	private static Bitmap decode(Context context, String assetPath) {
		// Try-with-resources closes the stream whether decoding succeeds or not. A missing asset
		// raises IOException, and the method returns null.
		try (InputStream in = context.getAssets().open(assetPath)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
