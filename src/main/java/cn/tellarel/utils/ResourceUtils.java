/*
 * Finds resource ids at run time from their names. There is one entry point per resource type, and
 * all of them call getIdentifier against the app's own package.
 */
package cn.tellarel.utils;

import android.content.Context;

/** Looks up resource identifiers by name in the app's package. */
public final class ResourceUtils {
	private ResourceUtils() {
	}

	public static int getId(Context context, String name) {
		return lookup(context, name, "id");
	}

	public static int getDimenId(Context context, String name) {
		return lookup(context, name, "dimen");
	}

	public static int getLayout(Context context, String name) {
		return lookup(context, name, "layout");
	}

	public static int getDrawableId(Context context, String name) {
		return lookup(context, name, "drawable");
	}

	public static int getColorId(Context context, String name) {
		return lookup(context, name, "color");
	}

	/** 0 when there is no such resource. */
	private static int lookup(Context context, String name, String type) {
		// The search matches both name and type, so asking for a layout under "id" also gives 0.
		// Callers must check for 0 before using the result.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
