// Stand-in for the Afinal HTTP library (not served): the result callback of FinalHttp.
package net.tsz.afinal.http;

/**
 * Has only result callbacks; Afinal's AjaxCallBack also offers onStart and onLoading progress
 * callbacks.
 */
public abstract class AjaxCallBack<T> {
	/** Called on the main thread with the response body. */
	public void onSuccess(T t) {
	}

	/** Called on the main thread; errorNo is the HTTP status, or 0 for an I/O error. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
