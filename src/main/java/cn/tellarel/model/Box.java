/*
 * Value object for one engine window. Only BoxBuilder, in the same package, writes its fields, and
 * every String field starts as an empty string rather than null.
 */
package cn.tellarel.model;

/**
 * A window of the engine's screen that stands for a video. For a played video, type is the
 * episode, displayMode the source id, remark the source name, positionX the length and positionY
 * the played time in ms.
 */
public final class Box {
	String name = "";
	String key = "";
	int type;
	int displayMode;
	String remark = "";
	int positionX;
	int positionY;
	String groupId = "";
	String subtitle = "";
	/**
	 * Null unless the JSON or a builder has set it; this class has no getter for it.
	 */
	BoxSource source;

	/**
	 * Starts from an empty Box; the builder's merge methods and setters fill it.
	 */
	public static BoxBuilder newBuilder() {
		return new BoxBuilder();
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public int getType() {
		return type;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public String getRemark() {
		return remark;
	}

	public int getPositionX() {
		return positionX;
	}

	public int getPositionY() {
		return positionY;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getSubtitle() {
		return subtitle;
	}
}
