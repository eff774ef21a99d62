/*
 * Holds the panel's current choices as plain values with getters and setters. Nothing checks them,
 * so source, definition and scale stay null until set, and the episode starts at 0.
 */
package cn.tellarel.player.control;

/**
 * The source, definition, scale and episode chosen in the setting panel.
 */
public final class PlaySelection {
	final PlaySettingPanel panel;

	String source;
	String definition;
	String scale;
	private int episode;

	PlaySelection(PlaySettingPanel panel) {
		this.panel = panel;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public int getEpisode() {
		return episode;
	}

	public void setEpisode(int episode) {
		this.episode = episode;
	}
}
