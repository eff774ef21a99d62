/*
 * Downloads a channel list over HTTP on a worker thread and reports through MediaInfoHandler on
 * the thread that built the fetcher. fetchMediaInfo resolves a server IP and swaps it into the
 * URL's host. It then sends a GET with X-Version, X-UUID and Host headers, reads the body
 * (inflating gzip), and parses it into a ChannelList. The worker writes serverIp, errorMessage and
 * mediaInfo; MediaInfoHandler reads mediaInfo after the result message and checks cancelled before
 * telling the listener.
 */
package cn.tellarel.media;

import android.os.Handler;

import cn.tellarel.cloudbox.Cloudbox;
import cn.tellarel.core.util.CommonUtils;
import cn.tellarel.core.util.Logger;
import cn.tellarel.model.ChannelList;
import cn.tellarel.model.ChannelListBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Fetches a channel list over HTTP on a worker thread. Exactly one msgSuccess or msgFailure is
 * posted per attempt that is not interrupted, plus msgStatus texts along the way.
 */
public final class MediaInfoFetcher {
	private int msgStart;
	int msgSuccess;
	int msgFailure;
	int msgStatus;

	String serverIp;
	ChannelList mediaInfo;

	Handler handler;
	boolean cancelled;
	String errorMessage;

	private Thread fetchThread;
	String url;
	MediaInfoCallback listener;

	public MediaInfoFetcher(String url, MediaInfoCallback listener) {
		super();
		this.msgStart = 3999;
		this.msgSuccess = 4000;
		this.msgFailure = 4001;
		this.msgStatus = 4002;
		this.cancelled = false;
		this.url = url;
		this.listener = listener;
		// A Handler made with no Looper argument binds to the calling thread's Looper, so the
		// constructor must run on a thread that has one.
		this.handler = new MediaInfoHandler(this);

	}

	final void postStatus(String status) {
		this.handler.obtainMessage(this.msgStatus, status).sendToTarget();
	}

	/**
	 * Clearing the result fields first keeps a previous attempt's list from being reported as this
	 * one's.
	 */
	static void fetchMediaInfo(MediaInfoFetcher fetcher) {
		int responseCode;
		InputStream responseInputStream;
		int readLength;
		byte[] readBuffer;
		Logger.info("去获取视频的信息", "开始获取视频的信息");
		fetcher.postStatus("开始获取数据");

		HttpURLConnection urlConnection = null;
		String statusMessage = null;
		fetcher.serverIp = null;
		fetcher.errorMessage = null;
		fetcher.mediaInfo = null;

		try {
			Logger.info("box.ui", "开始获取IP");
			fetcher.serverIp = CommonUtils.resolveServerIp(fetcher.url);
			Logger.info("box.ui", "ip地址为：" + fetcher.serverIp);
			// A null, empty or literal "null" answer falls back to Cloudbox.SERVER, so the request
			// still goes out.
			if (fetcher.serverIp == null || fetcher.serverIp.length() == 0
					|| fetcher.serverIp.equalsIgnoreCase("null")) {
				fetcher.serverIp = Cloudbox.SERVER;
				statusMessage = "获取不了服务器ip，使用自定义ip \n";
			} else {
				statusMessage = "拿到了服务器ip：" + fetcher.serverIp + "\n";
			}
			Logger.info("box.ui", statusMessage);
			fetcher.postStatus(statusMessage);
			String url = fetcher.url;
			String oldIp = CommonUtils.extractHost(fetcher.url);
			if (null != oldIp) {
				url = fetcher.url.replace(oldIp, fetcher.serverIp);
			}

			Logger.info("box.ui", "----------- 构造url ---------------- " + url);
			URL requestUrl = new URL(url);
			Logger.info("box.ui", "----------- open 开始 ----------------");
			urlConnection = (HttpURLConnection) (requestUrl.openConnection());
			Logger.info("box.ui", "----------- open 完成 ----------------");
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("Charset", "UTF-8");
			urlConnection.setRequestProperty("Accept-Encoding", "gzip");
			String appVersion = Cocos2dxHelper.getAppVersion();
			urlConnection.setRequestProperty("X-Version", appVersion);
			String macAddress = Cocos2dxHelper.getWifiMacAddress();
			String uuidString = CommonUtils.buildUuid(macAddress);
			urlConnection.setRequestProperty("X-UUID", uuidString);
			// The URL's host may now be a bare IP, so the Host header is set to a fixed name.
			urlConnection.setRequestProperty("host",
					"api.tvservice.example");
			// Connect and read each give up after 10 s; a timeout throws and ends in the catch as
			// a failure.
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(10000);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(false);
			urlConnection.connect();
			responseCode = urlConnection.getResponseCode();
			Logger.info("拿到数据请求的code", responseCode + "");
			fetcher.postStatus("网络请求：" + responseCode + " \n");
			// Only 200 is parsed; any other code leaves mediaInfo null, which the finally turns
			// into msgFailure.
			if (responseCode == 200) {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				responseInputStream = urlConnection.getInputStream();
				readBuffer = new byte[10240];
				String responseContentEncoding = urlConnection.getContentEncoding();
				// getContentEncoding may be null; calling equals on the literal keeps that from
				// throwing.
				if ("gzip".equals(responseContentEncoding)) {
					GZIPInputStream gzipInputStream = new GZIPInputStream(
							new BufferedInputStream(responseInputStream));
					while (true) {
						readLength = gzipInputStream.read(readBuffer, 0, 10240);
						if (readLength == -1) {
							break;
						}
						byteArrayOutputStream.write(readBuffer, 0, readLength);
					}
					// Closing the gzip stream also closes the response stream it wraps.
					gzipInputStream.close();
					fetcher.postStatus("  数据是gzip的  ");
				} else {
					while (true) {
						readLength = responseInputStream.read(readBuffer, 0,
								10240);
						if (readLength == -1) {
							break;
						}
						byteArrayOutputStream.write(readBuffer, 0, readLength);
					}
					fetcher.postStatus("  数据不是gzip的  ");
				}

				fetcher.postStatus("获取了视频信息，信息长度："
						+ byteArrayOutputStream.size() + " \n");
				responseInputStream.close();

				ChannelListBuilder channelListBuilder = ChannelList.newBuilder();
				// If parsing throws, the catch below records the exception text and mediaInfo
				// stays null.
				channelListBuilder.mergeFrom(byteArrayOutputStream
						.toByteArray());
				fetcher.mediaInfo = channelListBuilder.buildChannelList();
			} else {
				fetcher.postStatus("未能获取视频信息 \n");
			}
		} catch (Exception e) {
			Logger.info("MediaInfoHttpGetter 请求数据失败", "e:" + e.toString());
			fetcher.errorMessage = e.toString();
			fetcher.postStatus("未能获取视频信息：" + e.toString() + "\n");
		} finally {
			if (urlConnection != null) {
				// Runs on every path, so the connection is released after failures too.
				urlConnection.disconnect();
			}

			// Sent from finally, so every path, exceptions included, posts exactly one result
			// message, unless start() or cancel() has interrupted this fetch since.
			if (Thread.currentThread().isInterrupted()) {
				// replaced by a later start() or cancel(): no result
			} else if (fetcher.mediaInfo == null) {
				fetcher.handler.obtainMessage(fetcher.msgFailure)
						.sendToTarget();
			} else {
				fetcher.handler.obtainMessage(fetcher.msgSuccess)
						.sendToTarget();
			}
		}
	}

	/**
	 * Interrupts a fetch still running before starting a new thread. interrupt() does not stop a
	 * blocking socket read, but the interrupted fetch posts no result.
	 */
	public final void start() {
		this.reset();
		this.fetchThread = new MediaInfoThread(this);
		this.fetchThread.start();
	}

	/**
	 * cancelled stays true until the next reset(), which runs on start() and after each result. A
	 * fetch still running is interrupted and posts no result.
	 */
	public final synchronized void cancel() {
		this.cancelled = true;
		if (this.fetchThread != null && this.fetchThread.isAlive()) {
			this.fetchThread.interrupt();
			this.fetchThread = null;
		}
	}

	/**
	 * Only a live thread is interrupted and dropped; a finished one stays referenced until
	 * replaced.
	 */
	public final void reset() {
		this.cancelled = false;
		if (this.fetchThread != null && this.fetchThread.isAlive()) {
			this.fetchThread.interrupt();
			this.fetchThread = null;
		}
	}
}
