/*
 * Collects episodes from one or more UTF-8 JSON payloads and snapshots them into a ChannelList.
 */
package cn.tellarel.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ChannelListBuilder {
	private final List<Channel> channels = new ArrayList<Channel>();

	/**
	 * Reads the JSON text of a channel list; bad data throws.
	 */
	public ChannelListBuilder mergeFrom(byte[] data) throws JSONException {
		JSONArray array = new JSONObject(new String(data, StandardCharsets.UTF_8))
				.getJSONArray("channels");
		// Each call appends, so merging twice keeps both payloads' episodes in order. A failure
		// part way through leaves that payload's earlier episodes added.
		for (int i = 0; i < array.length(); i++) {
			channels.add(new Channel(array.getJSONObject(i)));
		}
		return this;
	}

	public ChannelList buildChannelList() {
		// The copy lets the builder keep merging without changing lists it has already built.
		return new ChannelList(new ArrayList<Channel>(channels));
	}
}
