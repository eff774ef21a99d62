/*
 * Static helpers for push setup: reading a string from the application's manifest meta-data, and
 * storing or reading the bound flag kept in KeyValueStore under bind_flag, which
 * MyPushMessageReceiver writes on bind and unbind results.
 */
package cn.tellarel.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.tellarel.db.KeyValueStore;

/**
 * 助手类
 * 
 */
public final class PushUtils {

    public static String cachedValue = "";

    /**
     * Get Key value for metaData
     * 
     * @param context
     * @param metaKey
     * @return
     */
    public static String readMetaData(Context context, String metaKey) {
        // Stays null when context or key is null, when the package lookup fails, when there is no
        // meta-data bundle, or when the key is absent or not a string.
        String metaData = null;
        if (null != context && null != metaKey) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                if (null != appInfo) {
                    Bundle bundle = appInfo.metaData;
                    if (null != bundle) {
                        metaData = bundle.getString(metaKey);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Do nothing ...
            }
        }

        return metaData;
    }

    /**
     * 设置bound标志位
     * @param context
     * @param bound
     */
    public static void setBound(Context context, boolean bound) {
    	// The flag is stored as text: "ok" for bound and "not" otherwise.
    	String logTip = bound ? "ok" : "not";
    	KeyValueStore.getInstance(context).put("bind_flag", logTip);
    }
    

    /**
     * 获取绑定标志位状态
     * @param context
     * @return true 绑定
     * 		   false 未绑定
     */
    public static boolean isBound(Context context) {
    	// Any other value, including null, reads as unbound; the comparison ignores case.
    	return "ok".equalsIgnoreCase(KeyValueStore.getInstance(context)
    			.get("bind_flag"));
    }
}
