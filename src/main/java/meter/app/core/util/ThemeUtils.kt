/*
 * Maps the saved SkinStore position to a theme style and reads one colour attribute from that
 * style on each call, so a newly saved skin applies from the next call on.
 */
package meter.app.core.util

import android.content.Context
import com.dalritor.soundmeter.R
import lib.app.shared.helper.SkinStore

/**
 * The colours of the saved skin, each read from that skin's theme.
 */
class ThemeUtils {
    companion object {
        /**
         * The index is the saved position: 0 is AppTheme, 1 is AppTheme_Red and 2 is
         * AppTheme_Green, so positions outside 0 to 2 are out of range.
         */
        private val themes = intArrayOf(R.style.AppTheme, R.style.AppTheme_Red, R.style.AppTheme_Green)

        fun getThemeResId(context: Context): Int = themes[SkinStore.getSkin(context)]

        fun getStatusBarColor(context: Context): Int = color(context, R.attr.colorPrimaryDark)

        fun getAxisColor(context: Context): Int = color(context, R.attr.skinAxisColor)

        fun getLabelColor(context: Context): Int = color(context, R.attr.skinLabelColor)

        fun getChartLineColor(context: Context): Int = color(context, R.attr.skinChartLineColor)

        fun getPrimaryColor(context: Context): Int = color(context, R.attr.colorPrimary)

        fun getTextColor(context: Context): Int = color(context, R.attr.skinTextColor)

        private fun color(context: Context, attr: Int): Int {
            val values = context.obtainStyledAttributes(getThemeResId(context), intArrayOf(attr))
            try {
                // An attribute the style does not define yields 0, and recycle runs in finally
                // even if reading fails.
                return values.getColor(0, 0)
            } finally {
                values.recycle()
            }
        }
    }
}
