/*
 * Controls a message banner in the activity's layout, found by resource name. showMessage sets the
 * text and background and leaves the banner up until it is hidden. showMessageWithTimeout does the
 * same and also sends message 1002 to the given Handler three seconds later. fadeOut animates
 * alpha down to zero with a FadeOutListener attached, and the banner starts hidden.
 */
package cn.tellarel.liveui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import cn.tellarel.utils.ResourceUtils;

/**
 * 实现toast在页面上的显示
 *
 */
public final class LiveToast {
	
	
	View toastView;
	private TextView toastText;

    public LiveToast(Activity activity){
    	toastView = activity.findViewById(ResourceUtils.getId(activity, "liveToast"));
    	toastText = (TextView) activity.findViewById(ResourceUtils.getId(activity, "toastText"));
        // Hidden at construction, so nothing shows until a message is set.
        hide();
    }

    public void hide() {
    	toastView.setVisibility(View.GONE);
    }

    /**
     * 此行调用为无限显示toast
     */
    public void showMessage(String str,int drawable) {
        showMessageWithTimeout(str, drawable, null);
    }

    public void showMessageWithTimeout(String str, int drawable, Handler handler) {
        toastText.setText(str);
        // Alpha is reset to fully opaque because an earlier fadeOut may have left it at 0, which
        // would keep a reshown banner invisible.
        toastView.setAlpha(1.0f);
        toastView.setVisibility(View.VISIBLE);
        toastView.setBackgroundResource(drawable);
        if (handler != null) {
            // Removing any pending 1002 first restarts the three-second countdown, so each new
            // message gets the full delay rather than being cut short by an earlier one.
            handler.removeMessages(1002);
            handler.sendEmptyMessageDelayed(1002, 3000);
        }
    }

    /**
     * 动画让toast消失
     */
    public void fadeOut() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setTarget(toastView);
        animatorSet.play(ObjectAnimator.ofFloat(toastView, "alpha", 1.0f, 0.0f));
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new FadeOutListener(this));
        animatorSet.start();
    }

}
