/*
 * Delivers results on the fetcher's Looper thread while holding the fetcher's lock, which cancel()
 * also takes. 1000 restarts the fetch. Success and failure reach the listener if one is set and
 * not cancelled, then reset() clears cancelled for the next attempt.
 */
package cn.tellarel.media;

import android.os.Handler;
import android.os.Message;

final class MediaInfoHandler extends Handler {
	
	final MediaInfoFetcher fetcher;

	MediaInfoHandler(final MediaInfoFetcher fetcher) {
		super();
		this.fetcher = fetcher;
	}

	public final void handleMessage(Message msg) {
		synchronized(this.fetcher) {
			if(msg.what == 1000) {
				this.fetcher.start();
			}
			else if(msg.what == this.fetcher.msgSuccess) {
				if(this.fetcher.listener != null && !this.fetcher.cancelled) {
					this.fetcher.listener.onResult(this.fetcher.mediaInfo, true);
				}

				this.fetcher.reset();

			}
			else if(msg.what == this.fetcher.msgFailure) {
				if(this.fetcher.listener != null && !this.fetcher.cancelled) {
					this.fetcher.listener.onResult(null, false);
				}

				this.fetcher.reset();
			}
			else if(msg.what == this.fetcher.msgStatus) {
				// Status texts are taken off the queue and not passed on.
			}
		}
	}
}
