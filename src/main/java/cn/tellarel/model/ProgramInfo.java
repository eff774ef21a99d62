/*
 * Holds one programme's start time, end time and title, and turns the programme document into
 * per-station lists of the kind StationInfo.setPrograms takes.
 */
package cn.tellarel.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A programme of a live station; times are seconds since the epoch.
 */
public final class ProgramInfo {
	private final int startTime;
	private final int endTime;
	private final String title;

	ProgramInfo(int startTime, int endTime, String title) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.title = title;
	}

	/**
	 * Reads the JSON text of the programme list into each station's programmes, in list order;
	 * bad data throws.
	 */
	public static Map<Integer, List<ProgramInfo>> parsePrograms(String text) throws JSONException {
		// Keys are station ids; each value holds that station's programmes.
		Map<Integer, List<ProgramInfo>> byStation = new HashMap<Integer, List<ProgramInfo>>();
		JSONArray array = new JSONObject(text).getJSONArray("programs");
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			// A station's first entry creates its list and later entries append, so each list
			// keeps document order and is not sorted by time. For example, entries for stations 3,
			// 5, 3 give {3: [first, third], 5: [second]}.
			List<ProgramInfo> list = byStation.get(json.getInt("stationId"));
			if (list == null) {
				list = new ArrayList<ProgramInfo>();
				byStation.put(json.getInt("stationId"), list);
			}
			// All four keys are required, and one bad entry throws away the whole map.
			list.add(new ProgramInfo(json.getInt("startTime"), json.getInt("endTime"),
					json.getString("title")));
		}
		return byStation;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public String getTitle() {
		return title;
	}
}
