/*
 * Stand-in for the Baidu push (Frontia) SDK (not served): the base receiver turns the
 * stand-in push service's broadcasts into callbacks, chosen by intent action.
 *
 * Actions and extras:
 *   com.baidu.frontia.push.action.BIND                  int errorCode, appId, userId, channelId, requestId
 *   com.baidu.frontia.push.action.UNBIND                int errorCode, requestId
 *   com.baidu.frontia.push.action.MESSAGE               message, customContent
 *   com.baidu.frontia.push.action.NOTIFICATION_CLICKED  title, description, customContent
 *   com.baidu.frontia.push.action.SET_TAGS              int errorCode, successTags, failTags
 *                                                       (string array lists), requestId
 *   com.baidu.frontia.push.action.DEL_TAGS              same as SET_TAGS
 *   com.baidu.frontia.push.action.LIST_TAGS             int errorCode, tags (string array list),
 *                                                       requestId
 * Other actions are ignored. A missing errorCode reads as 0.
 */
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
	private static final String PREFIX = "com.baidu.frontia.push.action.";
	public static final String ACTION_BIND = PREFIX + "BIND";
	public static final String ACTION_UNBIND = PREFIX + "UNBIND";
	public static final String ACTION_MESSAGE = PREFIX + "MESSAGE";
	public static final String ACTION_NOTIFICATION_CLICKED = PREFIX + "NOTIFICATION_CLICKED";
	public static final String ACTION_SET_TAGS = PREFIX + "SET_TAGS";
	public static final String ACTION_DEL_TAGS = PREFIX + "DEL_TAGS";
	public static final String ACTION_LIST_TAGS = PREFIX + "LIST_TAGS";

	public abstract void onBind(Context context, int errorCode, String appId, String userId,
			String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title,
			String description, String customContentString);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags,
			String requestId);

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null) {
			return;
		}
		int errorCode = intent.getIntExtra("errorCode", 0);
		String requestId = intent.getStringExtra("requestId");
		switch (action) {
		case ACTION_BIND:
			onBind(context, errorCode, intent.getStringExtra("appId"),
					intent.getStringExtra("userId"), intent.getStringExtra("channelId"),
					requestId);
			break;
		case ACTION_UNBIND:
			onUnbind(context, errorCode, requestId);
			break;
		case ACTION_MESSAGE:
			onMessage(context, intent.getStringExtra("message"),
					intent.getStringExtra("customContent"));
			break;
		case ACTION_NOTIFICATION_CLICKED:
			onNotificationClicked(context, intent.getStringExtra("title"),
					intent.getStringExtra("description"), intent.getStringExtra("customContent"));
			break;
		case ACTION_SET_TAGS:
			onSetTags(context, errorCode, intent.getStringArrayListExtra("successTags"),
					intent.getStringArrayListExtra("failTags"), requestId);
			break;
		case ACTION_DEL_TAGS:
			onDelTags(context, errorCode, intent.getStringArrayListExtra("successTags"),
					intent.getStringArrayListExtra("failTags"), requestId);
			break;
		case ACTION_LIST_TAGS:
			onListTags(context, errorCode, intent.getStringArrayListExtra("tags"), requestId);
			break;
		default:
			break;
		}
	}
}
