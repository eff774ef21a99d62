/*
 * Sends GET requests for server and TV info to paths under Cloudbox.SERVER and hands each answer
 * to a StringCallback as text.
 */
package cn.tellarel.utils;

import cn.tellarel.callback.StringCallback;
import cn.tellarel.cloudbox.Cloudbox;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/** Requests to the backend; answers arrive on the main thread. */
public final class ServerUrl {
	private ServerUrl() {
	}

	public static void fetchServerInfo(StringCallback callback) {
		get(Cloudbox.SERVER + "weixintv/serverinfo", callback);
	}

	public static void fetchTvInfo(StringCallback callback) {
		get(Cloudbox.SERVER + "weixintv/tvinfo", callback);
	}

	/** The body goes to the callback; a failure gives "". */
	private static void get(String url, final StringCallback callback) {
		new FinalHttp().get(url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object body) {
				// String.valueOf turns a null body into "null". A failed request and an empty body
				// both arrive as "".
				callback.onResponse(String.valueOf(body));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				callback.onResponse("");
			}
		});
	}
}
