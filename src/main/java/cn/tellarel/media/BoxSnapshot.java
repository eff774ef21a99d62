/*
 * Copies a Box's fields at construction so they can be edited, then rebuilds a Box from them.
 * toBox starts from the original box, applies the snapshot's type, display mode, remark, position
 * and subtitle after it, and marks the source LASTVIEW. Name, key and group id are only read back
 * through getters. url, title and cover are stored but toBox does not use them.
 */
package cn.tellarel.media;

import cn.tellarel.core.util.Logger;
import cn.tellarel.model.Box;
import cn.tellarel.model.BoxBuilder;
import cn.tellarel.model.BoxSource;

public final class BoxSnapshot {
	private Box box;
	private String boxName;
	private String boxKey;
	private int boxType;
	private int displayMode;
	private String remark;
	private String url;
	private String title;
	private String subtitle;
	private String cover;
	private int positionX;
	private int positionY;
	private String groupId;

	/**
	 * 窗口信息快照
	 */
	public BoxSnapshot(Box box) {
		this.box = box;

		this.boxName = box.getName();
		this.boxKey = box.getKey();
		this.boxType = box.getType();
		this.displayMode = box.getDisplayMode();
		this.remark = box.getRemark();
		this.positionX = box.getPositionX();
		this.positionY = box.getPositionY();
		this.groupId = box.getGroupId();
		this.subtitle = box.getSubtitle();

		// A type of 0 from the box is stored as 1, so toBox never applies type 0 unless setBoxType
		// sets it.
		if (this.boxType == 0) {
			this.boxType = 1;
		}
	}

	public Box toBox() {
		BoxBuilder builder = Box.newBuilder();

		builder.mergeBox(box);
		// These setters run after mergeBox, so the snapshot's values, edited or not, are applied
		// last.
		builder.setType(boxType);

		builder.setDisplayMode(displayMode);
		builder.setRemark(remark);

		// 设置窗口位置
		builder.setPositionX(positionX);
		builder.setPositionY(positionY);

		builder.setSource(BoxSource.LASTVIEW);

		builder.setSubtitle(subtitle);
		Logger.info("保持历史的box的type", "" + builder.getType() + "");

		return builder.buildBox();
	}

	public String getGroupId() {
		return groupId;
	}

	public String getBoxName() {
		return boxName;
	}

	public String getBoxKey() {
		return boxKey;
	}

	public int getBoxType() {
		return boxType;
	}

	public void setBoxType(int boxType) {
		this.boxType = boxType;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPositionX() {
		return positionX;
	}

	public void setPositionX(int positionX) {
		this.positionX = positionX;
	}

	public int getPositionY() {
		return positionY;
	}

	public void setPositionY(int positionY) {
		this.positionY = positionY;
	}
}
