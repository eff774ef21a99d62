/*
 * Stores the reply's message field, "" by default, in Cloudbox.html. It then posts 1109 to restart
 * the remote install server, even if the JSON fails to parse.
 */
package cn.tellarel.cloudbox;

import org.json.JSONException;
import org.json.JSONObject;

import cn.tellarel.callback.StringCallback;
import cn.tellarel.utils.JsonUtil;

final class ServerInfoCallback implements StringCallback {
	final CloudboxHandler handler;

	ServerInfoCallback(final CloudboxHandler handler) {
		this.handler = handler;
	}

	public final void onResponse(String response) {
		try {
			Cloudbox.html = JsonUtil.getString(new JSONObject(response), "message", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Cloudbox.mHandler.sendEmptyMessage(1109);
	}
}
