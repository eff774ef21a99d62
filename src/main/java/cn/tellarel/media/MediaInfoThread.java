/*
 * Thread whose run calls MediaInfoFetcher.fetchMediaInfo once, with the fetcher given at
 * construction.
 */
package cn.tellarel.media;

/**
 * Runs one blocking fetch off the main thread.
 */
final class MediaInfoThread extends Thread {
	final MediaInfoFetcher fetcher;

	MediaInfoThread(MediaInfoFetcher fetcher) {
		super();
		this.fetcher = fetcher;
	}

	@Override
	public final void run() {
		MediaInfoFetcher.fetchMediaInfo(this.fetcher);
	}
}
