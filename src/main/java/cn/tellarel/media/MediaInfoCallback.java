/*
 * Gets the fetched list with true on success, or null with false on failure.
 */
package cn.tellarel.media;

import cn.tellarel.model.ChannelList;

public interface MediaInfoCallback {
	void onResult(ChannelList channelList, boolean success);
}
