package unnamed

import android.util.Log

/**
 * Debug logging over android.util.Log; logger is the same helper under the name some callers use.
 */
object LogHelper {
    private const val TAG = "LogHelper"
    val logger = this

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun log(msg: String) = d(msg)
}
