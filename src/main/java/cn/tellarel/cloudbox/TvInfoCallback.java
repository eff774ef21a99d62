/*
 * Same path as ServerInfoCallback plus a debug log: the reply's message field, "" by default, goes
 * into Cloudbox.html. 1109 is posted even when parsing fails, which restarts the remote install
 * server.
 */
package cn.tellarel.cloudbox;

import org.json.JSONException;
import org.json.JSONObject;

import cn.tellarel.callback.StringCallback;
import cn.tellarel.core.util.Logger;
import cn.tellarel.utils.JsonUtil;

final class TvInfoCallback implements StringCallback {
	final CloudboxHandler handler;

	TvInfoCallback(final CloudboxHandler handler) {
		this.handler = handler;
	}

	public final void onResponse(String response) {

		try {
			Cloudbox.html = JsonUtil.getString(new JSONObject(response), "message", "");
			Logger.debug("devlog", "html tv---->" + Cloudbox.html);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Cloudbox.mHandler.sendEmptyMessage(1109);
	}
}
