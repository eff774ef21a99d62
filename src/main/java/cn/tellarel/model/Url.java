/*
 * Holds one link of a source at one definition, with its link type and optional start and end
 * times, parsed from a JSON object.
 */
package cn.tellarel.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A link at one definition. Link type 0 is a single link, 1 lists several parts.
 */
public final class Url {
	private final String definition;
	private final int linkType;
	private final String url;
	private final int startTime;
	private final int endTime;

	Url(JSONObject json) throws JSONException {
		definition = json.getString("definition");
		// Only definition and url are required. The link type and both times default to 0, so an
		// entry without linkType counts as a single link.
		linkType = json.optInt("linkType", 0);
		url = json.getString("url");
		startTime = json.optInt("startTime", 0);
		endTime = json.optInt("endTime", 0);
	}

	public String getDefinition() {
		return definition;
	}

	public int getLinkType() {
		return linkType;
	}

	public String getUrl() {
		return url;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getEndTime() {
		return endTime;
	}
}
