// Stand-in for the Umeng SDK (not served): its debug switch.
package com.umeng.common;

public class Log {
	/** When true, MobclickAgent logs at debug level. */
	public static boolean LOG = false;
}
