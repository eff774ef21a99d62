/*
 * Handles callbacks from the Frontia push service. On bind it records the bound flag through
 * PushUtils and posts the bind id, plus a JSON blob of hardware details, to the server, with
 * PushCallback logging the reply. On a pass-through message it Base64-decodes the message's
 * description into JSON and sends a GET acknowledgement carrying its baepushIndex. A successful
 * unbind clears the stored flag, and the tag and notification callbacks do nothing. Both network
 * calls are started through FinalHttp without waiting, so the receiver never acts on their
 * results.
 */
package cn.tellarel.baidupush;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import cn.tellarel.cloudbox.Cloudbox;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import cn.tellarel.utils.JsonUtil;

/**
 * MyPushMessageReceiver继承自FrontiaPushMessageReceiver
 * Push消息处理receiver
 *
 */
public class MyPushMessageReceiver extends  FrontiaPushMessageReceiver {


  /**
   * @see com.baidu.frontia.api.FrontiaPushMessageReceiver#onBind(
   *      android.content.Context, int,
   *      java.lang.String, java.lang.String, 
   *      java.lang.String, java.lang.String)
   * 绑定结果回调，记录绑定状态并把userId和设备信息上报到服务器。
   */
  @Override
  public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
	  // errorCode 0 means success; any other code leaves the stored flag as it was, but the report
	  // below is still sent.
	  if(0==errorCode){//说明绑定成功
		  PushUtils.setBound(context, true);
	  }

	  // Built and posted on every bind callback, successful or not; the request runs
	  // asynchronously and its outcome is only logged by PushCallback.
	  FinalHttp http = new FinalHttp();
      AjaxParams params = new AjaxParams();
      params.put("bdid", userId);
      params.put("messages", "11223344");

      // Each hardware field comes from Cloudbox.getHardwareInfo by numeric code; if one put
      // throws, the remaining puts are skipped and the partly filled object is still sent as
      // logtip.
      JSONObject data = new JSONObject();
      try {
      	data.put("MODEL", Cloudbox.getHardwareInfo(110));
      	data.put("BRAND", Cloudbox.getHardwareInfo(120));
      	data.put("MANUFACTURER", Cloudbox.getHardwareInfo(130));
      	data.put("CPU_ABI", Cloudbox.getHardwareInfo(140));
      	data.put("SYSTEM_VERSION", Cloudbox.getHardwareInfo(150));
      	data.put("RESOLUTION", Cloudbox.getHardwareInfo(160));
      } catch (JSONException e) {
      	e.printStackTrace();
      }
      params.put("logtip", data.toString());

      // The address is built on the base URL in Cloudbox.SERVER, and PushCallback gets this
      // receiver as its owner.
      http.post(Cloudbox.SERVER
              + "weixintv/testpush", params,
              new PushCallback(this));
  }

  /**
   * @see com.baidu.frontia.api.FrontiaPushMessageReceiver#onDelTags(android.content.Context, int, java.util.List, java.util.List, java.lang.String)
   */
  @Override
  public void onDelTags(Context context, int errorCode, List<String> sucessTags,
		  List<String> failTags, String requestId) {
	  
  }

  /**
   * @see com.baidu.frontia.api.FrontiaPushMessageReceiver#onListTags(android.content.Context, int, java.util.List, java.lang.String)
   */
  @Override
  public void onListTags(Context context, int errorCode, List<String> tags,
  		String requestId) {}

  /**
   * @see com.baidu.frontia.api.FrontiaPushMessageReceiver#onMessage(android.content.Context, java.lang.String, java.lang.String)
   * 接收透传消息，解析后向服务器反馈消息已收到。
   * message 消息本身
   * customContentString 自定义内容
   */
  @Override
  public void onMessage(Context context, String message,
  		String customContentString) {
      	String pushContent = customContentString;
      
      if (null != pushContent && pushContent != "") {
          try {
        	  // A parse failure of the custom content is only printed and does not stop the
        	  // acknowledgement below.
        	  JSONObject jsonObject = new JSONObject(pushContent);
        	  if (jsonObject.isNull("mykey")) {
        		  jsonObject.getString("mykey");
			}
          } catch (JSONException e) {
              e.printStackTrace();
          }
      }

      // The acknowledgement path: message is JSON whose description field holds Base64 text, which
      // decodes to a second JSON object carrying baepushIndex; a description decoding to
      // {"baepushIndex":"7"} yields a GET ending in act=msgResponse&baepushIndex=7.
      String description = "";
      String json = "";
      try {
          JSONObject jsonObject = new JSONObject(message);
          description = JsonUtil.getString(jsonObject, "description", "");
          // Malformed Base64 makes decode throw IllegalArgumentException, which the catch below
          // handles alongside JSON errors, so bad input only skips the acknowledgement.
          byte[] decodedData = Base64.decode(description, Base64.DEFAULT);

          json = new String(decodedData); // for default encoding format
          Log.d("baidupush", "处理base64后的json数据 ===  " + json);
          JSONObject payload = new JSONObject(json);
          // A payload without baepushIndex is still acknowledged, with an empty index at the end
          // of the URL.
          String messageId = JsonUtil.getString(payload, "baepushIndex", "");
          
          String messageBack = Cloudbox.SERVER+ "weixintv/yqk?act=msgResponse&baepushIndex="+messageId;
          FinalHttp http = new FinalHttp();
          // No callback is passed, so the response and any failure of this request are not looked
          // at.
          http.get( messageBack, null );
      } catch (JSONException | IllegalArgumentException e) {
          e.printStackTrace();
      }
  }

  /**
   * @see com.baidu.frontia.api.FrontiaPushMessageReceiver#onNotificationClicked(android.content.Context, java.lang.String, java.lang.String, java.lang.String)
   * title 通知标题
   * description  通知内容
   * customContentString 通知自定义内容
   */
  @Override
  public void onNotificationClicked(Context context, String title,
  		String description, String customContentString) {
	  
  }

  /**
   * @see com.baidu.frontia.api.FrontiaPushMessageReceiver#onSetTags(android.content.Context, int, java.util.List, java.util.List, java.lang.String)
   */
  @Override
  public void onSetTags(Context context, int errorCode, List<String> sucessTags,
  		List<String> failTags, String requestId) {}

  /**
   * @see com.baidu.frontia.api.FrontiaPushMessageReceiver#onUnbind(android.content.Context, int, java.lang.String)
   * 解绑结果回调，解绑成功时清除绑定标志。
   */
  @Override
  public void onUnbind(Context context, int errorCode, String requestId) {
	  // Only a successful unbind clears the flag; a failed one leaves the stored state unchanged.
	  if (0 == errorCode) {
		  PushUtils.setBound(context, false);
	  }
  }
}
