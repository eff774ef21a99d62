/*
 * Three modes; LiveUpdateHandler checks LiveActivity.handleType against CHANNLE_VIEW_HANDLE.
 */
package cn.tellarel.cloudbox;

public enum LiveHandleType {
	ACTIVITY_HANDLE, CHANNLE_VIEW_HANDLE, MENU_HANDLE;
}
