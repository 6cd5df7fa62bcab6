package lib.app.shared.helper

import android.content.Context

/**
 * The chosen skin: its position in the skin screen's list, 0 being the default skin.
 */
object SkinStore {
    private fun prefs(context: Context) = context.getSharedPreferences("skin", Context.MODE_PRIVATE)

    @JvmStatic
    fun saveSkin(context: Context, position: Int) {
        prefs(context).edit().putInt("skin", position).apply()
    }

    @JvmStatic
    fun getSkin(context: Context): Int = prefs(context).getInt("skin", 0)
}
