/*
 * Renders the icon of every launcher activity to a PNG under filesDir/appicons, named by package,
 * and reports whether every icon it attempted was written. Each icon is drawn onto a fresh ARGB
 * bitmap of its own size and compressed at full quality.
 */
package cn.tellarel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import cn.tellarel.cloudbox.Cloudbox;

import java.io.File;
import java.io.FileOutputStream;

/** Installed-app helpers. */
public final class AppUtil {
	private AppUtil() {
	}

	/**
	 * Writes each launchable app's icon to filesDir/appicons/<package>.png, where the engine
	 * loads them. Without overwrite, an existing file is kept. True when every icon was saved.
	 */
	public static boolean saveAppIcons(boolean overwrite) {
		Context context = Cloudbox.getInstance();
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		File dir = new File(context.getFilesDir(), "appicons");
		dir.mkdirs();

		boolean allSaved = true;
		// Several launcher activities in one package share one file. With overwrite the last one
		// drawn wins; without it, the later ones are skipped.
		for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
			File file = new File(dir, info.activityInfo.packageName + ".png");
			// A skipped file counts as saved, so a run that writes nothing returns true.
			if (!overwrite && file.exists()) {
				continue;
			}
			boolean saved;
			try {
				Drawable icon = info.loadIcon(pm);
				// Drawables without an intrinsic size report -1, and createBitmap rejects sizes
				// below 1, so such icons are drawn into a 1x1 bitmap.
				int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 1;
				int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 1;
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				icon.setBounds(0, 0, width, height);
				icon.draw(new Canvas(bitmap));
				try (FileOutputStream out = new FileOutputStream(file)) {
					saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			} catch (Exception e) {
				saved = false;
			}
			// 不留下半截文件，下次不覆盖时也会重写
			if (!saved) {
				file.delete();
				allSaved = false;
			}
		}
		return allSaved;
	}
}
