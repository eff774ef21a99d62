/*
 * Wraps the episode list that a ChannelListBuilder assembles, and the package-private constructor
 * leaves the builder as the way to make one. getChannel throws for an index outside 0 to count
 * minus 1.
 */
package cn.tellarel.model;

import java.util.List;

/**
 * The episodes of one video.
 */
public final class ChannelList {
	final List<Channel> channels;

	ChannelList(List<Channel> channels) {
		this.channels = channels;
	}

	public static ChannelListBuilder newBuilder() {
		return new ChannelListBuilder();
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public int getChannelCount() {
		return channels.size();
	}

	public Channel getChannel(int index) {
		return channels.get(index);
	}
}
