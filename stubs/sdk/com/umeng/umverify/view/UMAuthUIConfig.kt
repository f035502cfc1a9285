// Stand-in for the carrier one-key login SDK (a sign-in service): the look of its login page.
// Only the texts are used by the stand-in's page.
package com.umeng.umverify.view

import android.graphics.drawable.Drawable

class UMAuthUIConfig private constructor(val sloganText: String, val switchAccText: String, val logBtnBackground: Drawable?) {

    class Builder {
        private var sloganText = ""
        private var switchAccText = ""
        private var logBtnBackground: Drawable? = null

        fun setSloganText(text: String) = apply { sloganText = text }
        fun setSwitchAccText(text: String) = apply { switchAccText = text }
        fun setLogBtnBackgroundDrawable(drawable: Drawable?) = apply { logBtnBackground = drawable }
        /**
         * Every setter from here down to setAppPrivacyTwo ignores its argument and returns the
         * same builder, so only the slogan, switch-account text and button background reach
         * create(), whereas the SDK's builder keeps these settings for its login page.
         */
        fun setNavHidden(hidden: Boolean) = this
        fun setStatusBarHidden(hidden: Boolean) = this
        fun setLogoHidden(hidden: Boolean) = this
        fun setStatusBarColor(color: Int) = this
        fun setDialogWidth(width: Int) = this
        fun setDialogHeight(height: Int) = this
        fun setDialogOffsetX(x: Int) = this
        fun setDialogOffsetY(y: Int) = this
        fun setTapAuthPageMaskClosePage(close: Boolean) = this
        fun setSloganOffsetY(y: Int) = this
        fun setSloganTextColor(color: Int) = this
        fun setSloganTextSizeDp(size: Int) = this
        fun setNumFieldOffsetY(y: Int) = this
        fun setNumberColor(color: Int) = this
        fun setNumberSizeDp(size: Int) = this
        fun setSwitchOffsetY(y: Int) = this
        fun setSwitchAccTextSizeDp(size: Int) = this
        fun setSwitchAccTextColor(color: Int) = this
        fun setLogBtnOffsetY(y: Int) = this
        fun setPrivacyOffsetY(y: Int) = this
        fun setAppPrivacyOne(name: String, url: String) = this
        fun setAppPrivacyTwo(name: String, url: String) = this
        fun create() = UMAuthUIConfig(sloganText, switchAccText, logBtnBackground)
    }
}
