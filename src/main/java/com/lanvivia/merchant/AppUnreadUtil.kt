/*
 * Shows the count as the launcher icon badge, or removes the badge when the count is below 1,
 * negatives included.
 */
package com.lanvivia.merchant

import android.content.Context

import com.lanvivia.merchant.shortcutbadger.ShortcutBadger

/**
 * 桌面图标未读角标工具类
 */
object AppUnreadUtil {

    fun setAppLogoUnread(context: Context, count: Int) {
        if (count < 1) ShortcutBadger.removeCount(context) else ShortcutBadger.applyCount(
            context,
            count
        )
    }

}
