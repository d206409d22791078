package com.alrolio.nativecomponents.i18n

import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import android.view.View

object RtlSupport {

    /**
     * Whether the app declares right-to-left layout support (android:supportsRtl).
     */
    fun hasRTL(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_SUPPORTS_RTL != 0

    /**
     * Whether the user's first locale is written right to left.
     */
    fun isRTL(context: Context): Boolean =
        TextUtils.getLayoutDirectionFromLocale(context.resources.configuration.locales[0]) == View.LAYOUT_DIRECTION_RTL
}
