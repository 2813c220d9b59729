/*
 * Maps a notification view type to its layout; only type 2 is accepted, and any other value throws
 * IllegalArgumentException.
 */
package com.ad.config;

public class NotificationLayouts {

	public static int getLayoutId(int flags) {
		int layoutId;
		if (flags != 2) {
			throw new IllegalArgumentException("illegal notification view type: " + flags);
		}
		layoutId = R.layout.notification_title_with_content_green_btn;
		return layoutId;
	}
}
