/*
 * Holds one provider's links for an episode, built from a JSON object. The constructor reads the
 * source id and the provider's name, then turns each url entry into a Url.
 */
package cn.tellarel.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One provider's links for an episode.
 */
public final class Source {
	private final int sourceId;
	private final Provider provider;
	private final List<Url> urls = new ArrayList<Url>();

	/**
	 * sourceId, provider.name and urls are required and throw when absent. The urls keep array
	 * order, and getUrls returns this same list.
	 */
	Source(JSONObject json) throws JSONException {
		sourceId = json.getInt("sourceId");
		provider = new Provider(json.getJSONObject("provider").getString("name"));
		JSONArray array = json.getJSONArray("urls");
		for (int i = 0; i < array.length(); i++) {
			urls.add(new Url(array.getJSONObject(i)));
		}
	}

	public int getSourceId() {
		return sourceId;
	}

	public Provider getProvider() {
		return provider;
	}

	public List<Url> getUrls() {
		return urls;
	}

	public static final class Provider {
		private final String name;

		Provider(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
