/*
 * Describes a live station, built either directly, with no favourite mark, or from a station entry
 * of the groups document. Its programme list is filled later through setPrograms and read by
 * index.
 */
package cn.tellarel.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A live station: its stream addresses, its favourite mark and its programmes.
 */
public final class StationInfo {
	private final int stationId;
	private final String stationName;
	private final List<String> urls;
	private final boolean favorite;
	/**
	 * Starts empty, so the count is 0 before setPrograms. volatile makes a list set on another
	 * thread visible to readers.
	 */
	private volatile List<ProgramInfo> programs = new ArrayList<ProgramInfo>();

	/**
	 * The urls list is kept by reference, and a station built this way is never a favourite.
	 */
	public StationInfo(int stationId, String stationName, List<String> urls) {
		this.stationId = stationId;
		this.stationName = stationName;
		this.urls = urls;
		this.favorite = false;
	}

	StationInfo(JSONObject json) throws JSONException {
		stationId = json.getInt("stationId");
		stationName = json.getString("stationName");
		urls = new ArrayList<String>();
		// A missing urls array leaves the list empty instead of throwing; stationId and
		// stationName stay required.
		JSONArray array = json.optJSONArray("urls");
		for (int i = 0; array != null && i < array.length(); i++) {
			urls.add(array.getString(i));
		}
		favorite = json.optBoolean("favorite", false);
	}

	public int getStationId() {
		return stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public List<String> getUrls() {
		return urls;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public int getProgramCount() {
		return programs.size();
	}

	public ProgramInfo getProgram(int index) {
		return programs.get(index);
	}

	/**
	 * Replaces the reference without copying; getProgramCount and getProgram then read the new
	 * list.
	 */
	public void setPrograms(List<ProgramInfo> programs) {
		this.programs = programs;
	}
}
