/*
 * A text check that treats null as empty, and a favourite check that needs a non-null station.
 */
package cn.tellarel.common.util;

import cn.tellarel.model.StationInfo;

/** Small shared checks. */
public final class CommonUtils {
	private CommonUtils() {
	}

	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}

	public static boolean isFavorite(StationInfo station) {
		return station.isFavorite();
	}
}
