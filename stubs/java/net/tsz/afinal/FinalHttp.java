// Stand-in for the Afinal HTTP library (not served): FinalHttp makes plain
// HttpURLConnection requests on a worker thread and delivers the result on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private static final int TIMEOUT_MS = 10000;

	/** POSTs the params as a UTF-8 form. */
	public void post(String url, AjaxParams params, AjaxCallBack cb) {
		request(url, params.toFormBody().getBytes(StandardCharsets.UTF_8), cb);
	}

	/** GETs the url. */
	public void get(String url, AjaxCallBack cb) {
		request(url, null, cb);
	}

	@SuppressWarnings("unchecked")
	private void request(final String url, final byte[] form, final AjaxCallBack cb) {
		// Each request gets a new thread, whereas Afinal's FinalHttp runs requests on a shared
		// thread pool.
		new Thread(() -> {
			HttpURLConnection conn = null;
			Runnable result;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(TIMEOUT_MS);
				conn.setReadTimeout(TIMEOUT_MS);
				if (form != null) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(form);
					}
				}
				final int status = conn.getResponseCode();
				if (status >= 200 && status < 300) {
					try (InputStream in = conn.getInputStream()) {
						final String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
						result = () -> cb.onSuccess(body);
					}
				} else {
					final String message = conn.getResponseMessage();
					result = () -> cb.onFailure(null, status, message);
				}
			} catch (final IOException e) {
				result = () -> cb.onFailure(e, 0, e.toString());
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			if (cb != null) {
				new Handler(Looper.getMainLooper()).post(result);
			}
		}, "FinalHttp").start();
	}
}
