/*
 * Holds one source's id and name; toString returns the name, so the item prints as its name.
 */
package cn.tellarel.player.control;

/**
 * One source of an episode: its id and provider name.
 */
final class SourceItem {
	String id;
	String name;

	@Override
	public String toString() {
		return name;
	}
}
