package cn.tellarel.player.control;

/**
 * Implemented by the player activity; PlaySettingPanel reports the user's choices through it.
 */
public interface EpisodeLoader {
	/** Applies the selection made on the given tab. */
	void load(PlaySelection selection, int tab);

	/** Reloads the episode after the source or definition changed. */
	void loadEpisodes(PlaySettingPanel panel, boolean changeUrl, boolean changePlay, int index);

	/** Called each time the setting menu closes. */
	void onSettingClosed(PlaySettingPanel panel, boolean changeUrl, boolean changePlay, int index);
}
