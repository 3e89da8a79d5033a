package unnamed

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs

/**
 * Storage and RAM figures as strings: bytes as a decimal number, the percentage as a whole number.
 * Internal storage is the data directory, the SD card is external storage.
 */
object MemoryInfo {
    fun instance() = this

    fun availableInternalMemorySize() = StatFs(Environment.getDataDirectory().path).availableBytes.toString()

    fun internalMemorySize() = StatFs(Environment.getDataDirectory().path).totalBytes.toString()

    fun sdUsage() = StatFs(Environment.getExternalStorageDirectory().path).let { it.totalBytes - it.availableBytes }.toString()

    fun sdRemaining() = StatFs(Environment.getExternalStorageDirectory().path).availableBytes.toString()

    fun totalMem(context: Context) = ram(context).totalMem.toString()

    fun availMem(context: Context) = ram(context).availMem.toString()

    /** The share of RAM in use, e.g. "62". */
    fun memoryPercentage(context: Context) = ram(context).let { (it.totalMem - it.availMem) * 100 / it.totalMem }.toString()

    private fun ram(context: Context) = ActivityManager.MemoryInfo().also {
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
    }
}
