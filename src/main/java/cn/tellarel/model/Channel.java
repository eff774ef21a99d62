/*
 * Holds one episode parsed from a JSON object: its id, episode number, optional subtitle and the
 * sources that play it. Each source is built by Source's constructor, in array order.
 */
package cn.tellarel.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One episode of a video and the sources that play it.
 */
public final class Channel {
	private final int id;
	private final int episode;
	private final String subtitle;
	private final List<Source> sources = new ArrayList<Source>();

	/**
	 * The keys id, episode and sources are required and throw when absent, while a missing
	 * subtitle becomes empty. getSources returns this same list, so callers share it.
	 */
	Channel(JSONObject json) throws JSONException {
		id = json.getInt("id");
		episode = json.getInt("episode");
		subtitle = json.optString("subtitle", "");
		JSONArray array = json.getJSONArray("sources");
		for (int i = 0; i < array.length(); i++) {
			sources.add(new Source(array.getJSONObject(i)));
		}
	}

	public int getId() {
		return id;
	}

	public int getEpisode() {
		return episode;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public List<Source> getSources() {
		return sources;
	}
}
