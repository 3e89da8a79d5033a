package unnamed

import android.content.Context
import com.didichuxing.doraemonkit.util.Utils

/**
 * Strings kept in the app's SharedPreferences, so they outlive the process.
 */
object PreferenceStore {
    private val prefs get() = Utils.getApp().getSharedPreferences("PreferenceStore", Context.MODE_PRIVATE)

    fun get(key: String, default: String): String = prefs.getString(key, default) ?: default

    fun put(key: String, value: String) = prefs.edit().putString(key, value).apply()
}
