/*
 * Receives the backend's channel list as text, parses it into ChannelGroups and passes them to
 * LiveActivity.onChannelsLoaded.
 */
package cn.tellarel.cloudbox;

import android.view.View;

import cn.tellarel.model.ChannelGroup;
import cn.tellarel.utils.ResourceUtils;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;

/**
 * Takes the live channel groups from the backend to LiveActivity.
 */
final class ChannelListCallback extends AjaxCallBack<Object> {
	final LiveActivity activity;

	ChannelListCallback(final LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object t) {
		super.onSuccess(t);
		try {
			activity.onChannelsLoaded(ChannelGroup.parseGroups((String) t));
		} catch (JSONException e) {
			// A parse error goes through onFailure with error number 0, so bad JSON hides the
			// loading view and shows the same toast as a network failure.
			onFailure(e, 0, e.toString());
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		// Otherwise the loading view would stay, since no station can play without the list.
		activity.loadingView.setVisibility(View.GONE);
		activity.liveToast.showMessage("频道列表获取失败",
				ResourceUtils.getDrawableId(activity, "toast_bg"));
	}
}
