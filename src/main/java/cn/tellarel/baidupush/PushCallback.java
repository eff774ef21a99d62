/*
 * Logs the server reply, or the failure message, for the bind report that MyPushMessageReceiver
 * posts, after passing each event to the AjaxCallBack base class first.
 */
package cn.tellarel.baidupush;

import android.util.Log;

import net.tsz.afinal.http.AjaxCallBack;

final class PushCallback extends AjaxCallBack<Object> {
    final MyPushMessageReceiver owner;
    
    PushCallback(MyPushMessageReceiver myPushMessageReceiver) {
      owner = myPushMessageReceiver;
    }

     /**
     * 请求成功返回函数.
     */
    @Override
    public void onSuccess(Object t) {
      super.onSuccess(t);
       Log.d("baidupush", " call back    success    msg  ---   " + t);
    }

    /**
     * 请求失败返回函数.
     */
    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
      super.onFailure(t, errorNo, strMsg);
      Log.d("baidupush", " call back    fail    msg  ---   " + strMsg);
     }
}
