/*
 * Draws a video progress bar inside a RelativeLayout found in the Activity. The constructor looks
 * up the child views by resource name, loads the nine-patch background and frame bitmaps, and
 * hides the seek views. setPlayProgress sizes the played segment from a 0..1 fraction.
 * setSeekProgress and showResumeHint both read that segment's current layout width, so the played
 * width must be set before they are called. toggleFollowHistory and hideResumeHint share the
 * followHistory flag to report whether playback resumes from the saved position or starts from the
 * beginning.
 */
package cn.tellarel.player.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.tellarel.player.util.BitmapLoader;
import cn.tellarel.player.util.CommonUtils;
import cn.tellarel.player.util.Logger;
import cn.tellarel.utils.ResourceUtils;

public final class PlaybackProgressBar {
	private ImageView progressBackground;
	private ImageView progressFrame;
	private ImageView playProgress;
	private ImageView seekProgress;
	private ImageView seekTimeImage;
	private TextView seekTimeText;
	private TextView historyText;
	private TextView beginText;
	private TextView curDurationText;
	private TextView leftDurationText;
	private RelativeLayout progressContainer;

	private Context context;
	private int thumbMarginDp = 120;
	private int barInset = 16;

	/**
	 * followHistory starts true, so hideResumeHint(true) returns true until toggleFollowHistory
	 * has been called an odd number of times. historyShown is set by showResumeHint and cleared by
	 * hideResumeHint.
	 */
	private boolean followHistory = true, historyShown = false;

	public PlaybackProgressBar(Context context, int containerId) {
		this.context = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		final Activity activity = (Activity) context;
		progressContainer = (RelativeLayout) activity
				.findViewById(containerId);
		progressBackground = (ImageView) progressContainer
				.findViewById(ResourceUtils
						.getId(activity, "progressBackground"));
		progressFrame = (ImageView) progressContainer.findViewById(ResourceUtils
				.getId(activity, "progressFrame"));
		playProgress = (ImageView) progressContainer.findViewById(ResourceUtils
				.getId(activity, "playProgress"));
		seekProgress = (ImageView) progressContainer.findViewById(ResourceUtils
				.getId(activity, "seekProgress"));

		seekTimeImage = (ImageView) progressContainer
				.findViewById(ResourceUtils.getId(activity,
						"seekTimeImageView"));
		seekTimeText = (TextView) progressContainer.findViewById(ResourceUtils
				.getId(activity, "seekTimeTextView"));
		historyText = (TextView) progressContainer.findViewById(ResourceUtils
				.getId(activity, "tvFromHistory"));
		beginText = (TextView) progressContainer.findViewById(ResourceUtils
				.getId(activity, "tvFromBegin"));
		curDurationText = (TextView) progressContainer
				.findViewById(ResourceUtils.getId(activity, "curDuration"));
		leftDurationText = (TextView) progressContainer
				.findViewById(ResourceUtils.getId(activity, "leftDuration"));

		int progrssbgWidth = (int) context.getResources().getDimension(
				ResourceUtils.getDimenId(context, "dip_1120"));
		int progrssbgHeight = (int) context.getResources().getDimension(
				ResourceUtils.getDimenId(context, "dip_52"));
		Bitmap bitmap = BitmapLoader.loadBitmap(context,
				"v2/movieplaybg/progress_bar_bg.9.png", progrssbgWidth,
				progrssbgHeight);
		progressBackground.setImageBitmap(bitmap);

		progrssbgHeight = (int) context.getResources().getDimension(
				ResourceUtils.getDimenId(context, "dip_16"));
		// The frame width uses the same dip_884 dimension as the track width in setPlayProgress
		// and setSeekProgress, so the drawn segments line up with the frame.
		progrssbgWidth = (int) context.getResources().getDimension(
				ResourceUtils.getDimenId(context, "dip_884"));
		bitmap = BitmapLoader.loadBitmap(context,
				"v2/movieplaybg/progress_bar_frame.9.png", progrssbgWidth,
				progrssbgHeight);
		progressFrame.setImageBitmap(bitmap);
		curDurationText.setText("00:00:00");
		leftDurationText.setText("00:00:00");

		seekTimeImage.setBackgroundDrawable(BitmapLoader.loadDrawable(context,
				"v2/movieplaybg/time_bg.png"));
		seekTimeText.setText("00:00:00");
		bitmap = null;
		// Passing GONE skips the reseed branch in setSeekViewsVisible, so nothing is measured
		// before the bar is first shown.
		setSeekViewsVisible(View.GONE);
	}

	/**
	 * Places the time thumb at the dip_120 offset plus seekWidth pixels, then centres the text
	 * over it. For example, a thumb 100 px wide with text 60 px wide gives textSpace 20, so the
	 * text starts 20 px right of the thumb. Text wider than the thumb gives a negative textSpace
	 * and starts left of it.
	 */
	private void updateSeekTime(int progress, float seekWidth) {
		String durationText = CommonUtils.formatDuration(progress);
		float seekTimeThumbWidth = 0;
		int textSpace = 0;
		float textLength = 0;
		float textSize = 0;
		RelativeLayout.LayoutParams seekTimeThumbParam = null;
		seekTimeThumbWidth = context.getResources().getDimension(
				ResourceUtils.getDimenId(context, "dip_120"));
		textSize = context.getResources().getDimension(
				ResourceUtils.getDimenId(context, "sp_20"));
		seekTimeThumbParam = (RelativeLayout.LayoutParams) seekTimeImage
				.getLayoutParams();
		seekTimeThumbParam.leftMargin = (int) seekTimeThumbWidth
				+ (int) seekWidth;
		seekTimeImage.setLayoutParams(seekTimeThumbParam);
		seekTimeText.setText(durationText);

		// 调整时间文字位置
		RelativeLayout.LayoutParams seekTimeParam = (RelativeLayout.LayoutParams) seekTimeText
				.getLayoutParams();
		// The sp_20 dimension is truncated to whole pixels before it is passed as the text size.
		textLength = CommonUtils.measureTextWidth(durationText, (int) textSize);
		textSpace = (seekTimeThumbParam.width - (int) textLength) / 2;
		seekTimeParam.leftMargin = seekTimeThumbParam.leftMargin + textSpace;

		seekTimeText.setLayoutParams(seekTimeParam);
	}

	public final void setPlayProgress(float percent) {
		int progrssWidth = 0;
		int leftMargin = 0;
		int progressPadding = 0;
		int progressHeight = 0;

		// 总长度
		progrssWidth = (int) context.getResources().getDimension(
				ResourceUtils.getDimenId(context, "dip_884"));

		// 左边边距
		leftMargin = (int) context.getResources().getDimension(
				ResourceUtils.getDimenId(context, "dip_118"));
		// 进度条圆角
		progressPadding = (int) context.getResources().getDimension(
				ResourceUtils.getDimenId(context, "dip_4"));
		progressHeight = (int) context.getResources().getDimension(
				ResourceUtils.getDimenId(context, "dip_8"));
		// Clamps the fraction to [0,1]. NaN fails both tests and then casts to 0 below, which
		// takes the empty branch.
		if (percent < 0) {
			percent = 0;
		} else if (percent > 1) {
			percent = 1;
		}

		// The usable width is the track minus the padding at each end. With a 884 px track and 4
		// px padding, percent 0.5 gives 0.5 * 876 = 438.
		int intPercentWidth = (int) (percent * (progrssWidth - progressPadding * 2));

		// A width no larger than the padding draws no bitmap and stores width 0. Height and
		// leftMargin are still set, so setSeekProgress and showResumeHint read a consistent origin
		// and a zero width.
		if (intPercentWidth > progressPadding) {
			Bitmap bitmap = BitmapLoader.loadBitmap(context,
					"v2/movieplaybg/progress_bar.9.png", intPercentWidth,
					progressHeight);
			playProgress.setImageBitmap(bitmap);
			bitmap = null;
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) playProgress
					.getLayoutParams();
			param.width = intPercentWidth;
			param.height = progressHeight;
			// The segment starts padding pixels inside the dip_118 margin, matching the padding
			// taken off the usable width.
			param.leftMargin = leftMargin + progressPadding;
			playProgress.setLayoutParams(param);
			progressContainer.bringChildToFront(playProgress);
		} else {
			playProgress.setImageDrawable(null);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) playProgress
					.getLayoutParams();
			param.width = 0;
			param.height = progressHeight;
			param.leftMargin = leftMargin + progressPadding;
			playProgress.setLayoutParams(param);
			progressContainer.bringChildToFront(playProgress);
		}
	}

	/**
	 * Puts the history label at the played width plus dip_120 and the begin label dip_103 left of
	 * it. Both positions depend on the width last stored by setPlayProgress.
	 */
	public final void showResumeHint(int duration) {
		float seekTimeThumbWidth = 0;
		RelativeLayout.LayoutParams seekTimeThumbParam = null;
		seekTimeThumbWidth = context.getResources().getDimension(
				ResourceUtils.getDimenId(context, "dip_120"));
		historyText.setVisibility(View.VISIBLE);
		beginText.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) playProgress
				.getLayoutParams();
		String durationText = CommonUtils.formatDuration(duration);
		historyText.setText("从 " + durationText + " 继续播放");
		// 调整时间文字位置
		RelativeLayout.LayoutParams seekTimeParam = (RelativeLayout.LayoutParams) historyText
				.getLayoutParams();
		seekTimeParam.leftMargin = param.width + (int) seekTimeThumbWidth;
		historyText.setLayoutParams(seekTimeParam);
		seekTimeParam = (RelativeLayout.LayoutParams) beginText
				.getLayoutParams();
		seekTimeParam.leftMargin = param.width + (int) seekTimeThumbWidth
				- (int) context.getResources().getDimension(
						ResourceUtils.getDimenId(context, "dip_103"));
		beginText.setLayoutParams(seekTimeParam);
		historyShown = true;
	}

	public final void setSeekProgress(int progress, float percent) {
		// Cancels any fade started by fadeOutProgress, so the bar stays visible while seeking.
		progressContainer.clearAnimation();
		int progrssWidth = 0;
		int seekStart = 0;
		int progressPadding = 0;
		int progressHeight = 0;

		// 总长度
		progrssWidth = (int) context.getResources().getDimension(
				ResourceUtils.getDimenId(context, "dip_884"));

		// 圆角
		progressPadding = (int) context.getResources().getDimension(
				ResourceUtils.getDimenId(context, "dip_4"));

		progressHeight = (int) context.getResources().getDimension(
				ResourceUtils.getDimenId(context, "dip_8"));
		if (percent < 0) {
			percent = 0;
		} else if (percent > 1) {
			percent = 1;
		}

		int width = 0, offset = 0;
		int intPercentWidth = (int) (percent * (progrssWidth - progressPadding * 2));
		// If the seek views were GONE, this first reseeds the thumb from the current-time text.
		// The updateSeekTime call at the end then moves it to the seek target.
		setSeekViewsVisible(View.VISIBLE);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) playProgress
				.getLayoutParams();
		width = param.width;

		// offset is the distance between the played end and the seek target. The branches below
		// widen it by up to one padding so the seek segment tucks under the played segment's
		// rounded end.
		offset = Math.abs(intPercentWidth - width);
		// Forward seek: the played segment stays on top. With played 200, target 300 and padding
		// 4, seekStart is 4, offset becomes 104 and width 196. The seek segment then spans
		// 196..300 from the shared origin. An equal target leaves offset 0 and clears the seek
		// image.
		if (intPercentWidth >= width) {
			progressContainer.bringChildToFront(playProgress);
			if (offset > 0) {
				seekStart = width;
				if (seekStart > progressPadding) {
					seekStart = progressPadding;
				}
				offset = seekStart + offset;
				width = width - seekStart;

			}
		} else {
			// Backward seek: the seek segment is on top and starts near the target. With played
			// 300, target 200 and padding 4, offset becomes 104 and width 196, giving the span
			// 196..300, which covers the played part being rewound. If offset is 0, width is
			// simply the target.
			progressContainer.bringChildToFront(seekProgress);
			seekStart = intPercentWidth;
			if (offset > 0) {
				if (seekStart > progressPadding) {
					seekStart = progressPadding;
				}
				offset = seekStart + offset;
				width = intPercentWidth - seekStart;
			} else {
				width = intPercentWidth;
			}
		}
		// A segment no wider than the padding is not drawn, and the earlier seek bitmap is
		// cleared.
		if (offset > progressPadding) {
			Bitmap bitmap = BitmapLoader.loadBitmap(context,
					"v2/movieplaybg/seek_bar_back.9.png", offset,
					progressHeight);

			seekProgress.setImageBitmap(bitmap);
			RelativeLayout.LayoutParams seekParam = (RelativeLayout.LayoutParams) seekProgress
					.getLayoutParams();
			seekParam.width = offset;
			seekParam.height = progressHeight;
			// The seek segment reuses playProgress's leftMargin as its origin, so both segments
			// measure from the same point.
			seekParam.leftMargin = param.leftMargin + width;
			seekProgress.setLayoutParams(seekParam);
		} else {
			seekProgress.setImageDrawable(null);
		}

		// The time thumb follows the seek target width, not the played width.
		updateSeekTime(progress, intPercentWidth);
	}

	public final boolean isHistoryShown() {
		return historyShown;
	}

	/**
	 * Hides the whole container, not only the two labels. It returns followHistory only when asked
	 * about history, and otherwise true.
	 */
	public final boolean hideResumeHint(boolean bPlayFromHistory) {
		historyText.setVisibility(View.GONE);
		beginText.setVisibility(View.GONE);
		progressContainer.setVisibility(View.GONE);
		historyShown = false;
		if (bPlayFromHistory) {
			return followHistory;
		} else {
			return true;
		}
	}

	/**
	 * Swaps the focused and unfocused backgrounds and text colours between the two labels, so the
	 * label matching the new followHistory value is highlighted.
	 */
	public final void toggleFollowHistory() {
		Logger.debug("libin", "changeFollowHistoryState");
		followHistory = !followHistory;
		if (followHistory) {
			historyText.setBackgroundResource(ResourceUtils.getDrawableId(
					context, "time_start_from_history_focuesd"));
			beginText.setBackgroundResource(ResourceUtils.getDrawableId(
					context, "time_start_from_begin"));
			historyText.setTextColor(0xfff8f8ff);
			beginText.setTextColor(0xff000000);
		} else {
			historyText.setBackgroundResource(ResourceUtils.getDrawableId(
					context, "time_start_from_history"));
			beginText.setBackgroundResource(ResourceUtils.getDrawableId(
					context, "time_start_from_begin_focused"));
			historyText.setTextColor(0xff000000);
			beginText.setTextColor(0xfff8f8ff);
		}
	}

	/**
	 * setSeekViewsVisible parses this text back with CommonUtils.parseDuration to seed the seek
	 * thumb, so it must stay in a format that parser reads.
	 */
	public final void setCurrentDuration(int duration) {
		curDurationText.setText(BitmapLoader.formatTime(duration));
	}

	/**
	 * Waits 1000 ms, then fades to transparent over 1000 ms. Because fillAfter keeps the end
	 * state, the container stays VISIBLE but unseen until setSeekProgress clears the animation.
	 */
	public final void fadeOutProgress() {
		progressContainer.clearAnimation();
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(1000);
		animation.setStartOffset(1000);
		animation.setFillAfter(true);
		progressContainer.setAnimation(animation);
		animation.startNow();

	}

	public final void setLeftDuration(int duration) {
		leftDurationText.setText(BitmapLoader.formatTime(duration));
	}

	/**
	 * Hiding the container also sets the seek views to GONE, so the next time they are shown the
	 * thumb is reseeded.
	 */
	public final void setControlsVisible(int visible) {
		if (visible == View.GONE) {
			setSeekViewsVisible(View.GONE);
		}
		progressContainer.setVisibility(visible);
	}

	public final void setSeekViewsVisible(int visible) {
		// Only a change from GONE to VISIBLE reseeds the thumb at the played width and clears the
		// old seek bitmap. Views that are INVISIBLE do not trigger it.
		if (visible == View.VISIBLE
				&& seekTimeImage.getVisibility() == View.GONE) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) playProgress
					.getLayoutParams();
			updateSeekTime(
					CommonUtils.parseDuration(curDurationText.getText() + ""),
					param.width);
			seekProgress.setImageDrawable(null);
		}
		seekProgress.setVisibility(visible);
		seekTimeImage.setVisibility(visible);
		seekTimeText.setVisibility(visible);
	}
}
