/*
 * Fills one private Box from the engine's JSON or from another Box, lets single fields be changed,
 * and hands out copies. mergeFrom keeps the current value of any optional key that is absent, so
 * successive merges layer on top of each other. buildBox returns a fresh copy, so later setters do
 * not change a Box already built.
 */
package cn.tellarel.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class BoxBuilder {
	private final Box box = new Box();

	/**
	 * Reads the JSON text the engine sends; bad data throws.
	 */
	public BoxBuilder mergeFrom(byte[] data) throws JSONException {
		// Invalid UTF-8 bytes become replacement characters rather than causing an error; only
		// malformed JSON throws here.
		JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
		box.name = json.optString("name", box.name);
		// key is the one required field: getString throws JSONException when it is missing.
		box.key = json.getString("key");
		// optInt also accepts numeric strings, so "3" gives 3. A value that is not numeric keeps
		// the old number.
		box.type = json.optInt("type", box.type);
		box.displayMode = json.optInt("displayMode", box.displayMode);
		box.remark = json.optString("remark", box.remark);
		box.positionX = json.optInt("positionX", box.positionX);
		box.positionY = json.optInt("positionY", box.positionY);
		box.groupId = json.optString("groupId", box.groupId);
		box.subtitle = json.optString("subtitle", box.subtitle);
		if (json.has("source")) {
			// The text must match a BoxSource constant name exactly. Otherwise valueOf throws
			// IllegalArgumentException, which is not a JSONException.
			box.source = BoxSource.valueOf(json.getString("source"));
		}
		return this;
	}

	public BoxBuilder mergeBox(Box other) {
		// Copies every field, including a null source, so all of the builder's earlier values are
		// replaced.
		box.name = other.name;
		box.key = other.key;
		box.type = other.type;
		box.displayMode = other.displayMode;
		box.remark = other.remark;
		box.positionX = other.positionX;
		box.positionY = other.positionY;
		box.groupId = other.groupId;
		box.subtitle = other.subtitle;
		box.source = other.source;
		return this;
	}

	public int getType() {
		return box.type;
	}

	public void setType(int type) {
		box.type = type;
	}

	public void setDisplayMode(int displayMode) {
		box.displayMode = displayMode;
	}

	public void setRemark(String remark) {
		box.remark = remark;
	}

	public void setPositionX(int positionX) {
		box.positionX = positionX;
	}

	public void setPositionY(int positionY) {
		box.positionY = positionY;
	}

	public void setSource(BoxSource source) {
		box.source = source;
	}

	public void setSubtitle(String subtitle) {
		box.subtitle = subtitle;
	}

	public Box buildBox() {
		// A second builder copies the fields into a new Box. For example, calling setType(2) after
		// buildBox leaves the returned box with its old type.
		return new BoxBuilder().mergeBox(box).box;
	}
}
