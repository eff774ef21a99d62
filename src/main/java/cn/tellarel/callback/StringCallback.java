/*
 * Single-method callback that hands a text response to its receiver.
 */
package cn.tellarel.callback;

/** Receives a text response. */
public interface StringCallback {
	void onResponse(String response);
}
