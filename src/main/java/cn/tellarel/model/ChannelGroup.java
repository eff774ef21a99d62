/*
 * Pairs a live category with its stations, and parses the groups document into a list of such
 * pairs. parseGroups reads each group object's category, builds a StationInfo for every station
 * entry, then makes the Category from the category's name and type. The stations list is kept by
 * reference, not copied.
 */
package cn.tellarel.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of live stations under one category.
 */
public final class ChannelGroup {
	private final Category category;
	private final List<StationInfo> stations;

	public ChannelGroup(Category category, List<StationInfo> stations) {
		this.category = category;
		this.stations = stations;
	}

	/**
	 * Reads the JSON text of the live channel groups; bad data throws.
	 */
	public static List<ChannelGroup> parseGroups(String text) throws JSONException {
		List<ChannelGroup> groups = new ArrayList<ChannelGroup>();
		// Any missing key or bad entry throws out of the whole parse, so no partial list of groups
		// is ever returned.
		JSONArray array = new JSONObject(text).getJSONArray("groups");
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			JSONObject category = json.getJSONObject("category");
			List<StationInfo> stations = new ArrayList<StationInfo>();
			JSONArray stationArray = json.getJSONArray("stations");
			// Stations keep the order of the array.
			for (int j = 0; j < stationArray.length(); j++) {
				stations.add(new StationInfo(stationArray.getJSONObject(j)));
			}
			// The category's name and type are read only after all its stations are built, so a
			// bad category still throws after the station work is done.
			groups.add(new ChannelGroup(new Category(category.getString("name"),
					category.getInt("type")), stations));
		}
		return groups;
	}

	public Category getCategory() {
		return category;
	}

	public List<StationInfo> getStations() {
		return stations;
	}

	public static final class Category {
		private final String name;
		private final int type;

		public Category(String name, int type) {
			this.name = name;
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}
	}
}
