/*
 * Reads the stored default definition index, maps an index to a definition name, finds a provider
 * name for a source id in ChannelRegistry's current list, and maps a scale label to its index.
 */
package cn.tellarel.player.control;

import cn.tellarel.media.ChannelRegistry;
import cn.tellarel.model.Channel;
import cn.tellarel.model.Source;

import org.cocos2dx.lib.Cocos2dxLocalStorage;

/**
 * Lookups shared by the setting panel.
 */
final class PlayUtils {

	/** The stored default definition index; 2 ("hd") when none is stored. */
	static int getDefinitionSetting() {
		byte[] buf = Cocos2dxLocalStorage.getByteItem("101");
		if (buf == null) {
			return 2;
		}
		// The stored bytes are decoded with the platform charset and must hold a decimal number,
		// or this throws.
		return Integer.parseInt(new String(buf));
	}

	static String getDefinitionName(int index) {
		String[] names = { "ori", "shd", "hd", "sd" };
		// Only indexes 0 to 3 are valid; any other index throws.
		return names[index];
	}

	/** The provider name of the first source with that id, "" when none. */
	static String getSourceName(int sourceId) {
		// The search covers every episode, so a source id shared by several episodes gives the
		// first episode's provider.
		if (ChannelRegistry.channelList != null) {
			for (Channel channel : ChannelRegistry.channelList.getChannels()) {
				for (Source s : channel.getSources()) {
					if (s.getSourceId() == sourceId) {
						return s.getProvider().getName();
					}
				}
			}
		}
		return "";
	}

	/** Same order as the scales in startPlay; 0 when not found. */
	static int getScaleIndex(String scale) {
		String[] scales = { "原始比例", "铺满全屏" };
		for (int i = 0; i < scales.length; i++) {
			if (scales[i].equals(scale)) {
				return i;
			}
		}
		return 0;
	}
}
