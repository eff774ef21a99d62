package cn.tellarel.media;

import cn.tellarel.model.Channel;
import cn.tellarel.model.ChannelList;

import java.util.Iterator;

/**
 * channelList must be assigned before either lookup is called. Both look channels up by episode.
 */
public final class ChannelRegistry {
	public static ChannelList channelList;

	public static boolean hasChannel(int episode) {
		Iterator<Channel> iterator = channelList.getChannels().iterator();

		while (iterator.hasNext()) {
			if (iterator.next().getEpisode() == episode) {
				return true;
			}
		}

		return false;
	}

	public static int indexOfChannel(int episode) {
		for (int index = 0; index < channelList.getChannelCount(); index++) {
			if (channelList.getChannel(index).getEpisode() == episode) {
				return index;
			}
		}
		// Returns -1 when absent. If episodes repeat, the first match wins.
		return -1;
	}
}
