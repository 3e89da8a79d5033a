package com.melrizo.tenthousands.app_wifi_flutter

import android.app.Activity
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.PowerManager
import android.os.Process
import android.provider.DocumentsContract
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewFactory
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * The device and the Dart side, for the tests and the start runner: storage, RAM, permissions,
 * installed apps, SMS and the user who answers activities started for a result, all through
 * Robolectric's shadows; calls go to MainActivity's engine through the stand-in messenger.
 */
class Device(private val grant: Boolean = false, sdcard: File? = null) {
    private val app = RuntimeEnvironment.getApplication()
    val sdcard: File
    lateinit var activity: MainActivity
    /** Intents that the app started for a result, in order, after the device answered them. */
    val started = mutableListOf<Intent>()
    /**
     * The permission request already answered. The shadow keeps returning its last request, so an
     * identity check lets each request be answered once.
     */
    private var answeredPermissionRequest: Any? = null
    private val smsProvider by lazy { Robolectric.buildContentProvider(SmsProvider::class.java).create("sms").get() }

    init {
        // Set before it is read back, so sdcard is the very path Environment reports; with no
        // argument Robolectric's default directory is used.
        sdcard?.let { ShadowEnvironment.setExternalStorageDirectory(it.absoluteFile.toPath()) }
        this.sdcard = Environment.getExternalStorageDirectory().apply { mkdirs() }
        ShadowEnvironment.addExternalDir(this.sdcard.path)
        // Internal storage and the SD card both get the host's figures in whole blocks, e.g.
        // 10,000 bytes with 4,096-byte blocks gives 2 blocks, the remainder dropped.
        for (path in listOf(Environment.getDataDirectory(), this.sdcard)) {
            val b = ShadowStatFs.BLOCK_SIZE.toLong()
            ShadowStatFs.registerStats(path, (this.sdcard.totalSpace / b).toInt(), (this.sdcard.freeSpace / b).toInt(), (this.sdcard.usableSpace / b).toInt())
        }
        // A line like "MemTotal: 16384 kB" becomes MemTotal to 16,777,216 bytes; getValue throws
        // when a key is absent.
        val kb = File("/proc/meminfo").readLines().associate { it.substringBefore(':') to it.substringAfter(':').trim().substringBefore(' ').toLong() * 1024 }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            totalMem = kb.getValue("MemTotal")
            availMem = kb.getValue("MemAvailable")
        })
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        // With grant, every permission the manifest requests is granted up front; without it, none
        // is.
        if (grant) shadowOf(app).grantPermissions(*info.requestedPermissions!!)
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // MODE_DEFAULT counts as no access, because usage access is held only on MODE_ALLOWED.
        val mode = if (grant) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_DEFAULT
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, mode)
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, mode)
    }

    /** Installs an app with its APK, its usage stats and whether it ignores battery optimisations. */
    fun app(pkg: String, label: String, apkPath: String, visibleMs: Long, ignoresBattery: Boolean) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg
                nonLocalizedLabel = label
                sourceDir = apkPath
                publicSourceDir = apkPath
            }
        })
        // Stamps from 0 to Long.MAX_VALUE, so any interval the app queries includes these stats.
        val stats = UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(0)
            .setLastTimeStamp(Long.MAX_VALUE).setTotalTimeInForeground(visibleMs).build()
        // Visible time is written into the field directly, so it equals the foreground time
        // visibleMs.
        ReflectionHelpers.setField(UsageStats::class.java, stats, "mTotalTimeVisible", visibleMs)
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_BEST, stats)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(pkg, ignoresBattery)
    }

    /** Serves one more SMS from content://sms/. */
    fun sms(address: String, date: Long, body: String) {
        // The id is the row count plus one, so the third SMS gets 3, a Long to match
        // ContentUris.parseId in delete.
        smsProvider.rows += arrayOf(smsProvider.rows.size + 1L, address, date, body)
    }

    fun launch(): MainActivity {
        // setup runs create, start and resume, so the engine and its channels exist before call.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity
    }

    /** The factory registered for a platform view type. */
    fun viewFactory(type: String): PlatformViewFactory =
        activity.flutterEngine.platformViewsController.registry.getFactory(type)

    /** Delivers one call as the Dart side would, and waits for its reply while the device runs. */
    fun call(channel: String, method: String, args: Any? = null, timeoutMs: Long = 10_000): Reply {
        // Only the first answer is kept; a second success or error is ignored.
        var reply: Reply? = null
        activity.flutterEngine.dartExecutor.invokeMethod(channel, MethodCall(method, args), object : MethodChannel.Result {
            override fun success(result: Any?) { if (reply == null) reply = Reply(result) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                if (reply == null) reply = Reply(null, errorCode, errorMessage)
            }
            override fun notImplemented() { if (reply == null) reply = Reply(null, notImplemented = true) }
        })
        val end = System.currentTimeMillis() + timeoutMs
        // Idling runs replies posted to the main thread, answer plays the user, and the sleep
        // gives background work time; after timeoutMs the result is a noReply Reply.
        while (reply == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            answer()
            Thread.sleep(5)
        }
        return reply ?: Reply(null, noReply = true)
    }

    /** The user: confirms what the app started for a result (an uninstall removes the app), and answers permission requests. */
    private fun answer() {
        val shadow = shadowOf(activity)
        val request = shadow.lastRequestedPermission
        if (request != null && request !== answeredPermissionRequest) {
            answeredPermissionRequest = request
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results(request.requestedPermissions))
        }
        // Each started activity is answered once, oldest first.
        val next = shadow.nextStartedActivityForResult ?: return
        started += next.intent
        val data = Intent()
        // A folder picker returns its initial URI as the chosen tree.
        if (next.intent.action == Intent.ACTION_OPEN_DOCUMENT_TREE) {
            data.data = next.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri::class.java)
        }
        if (next.intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
            val names = next.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
            data.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            data.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results(names))
        }
        if (next.intent.action == Intent.ACTION_UNINSTALL_PACKAGE) {
            // The package name is the scheme-specific part of package:<name>, so the app really
            // disappears after the uninstall.
            shadowOf(app.packageManager).removePackage(next.intent.data!!.schemeSpecificPart)
        }
        // RESULT_OK every time; callers that recheck access after a settings screen see the real
        // state set by the grant flag.
        shadow.receiveResult(next.intent, Activity.RESULT_OK, data)
    }

    private fun results(names: Array<String>): IntArray {
        // Granting here keeps later permission checks in agreement with the answer given.
        if (grant) shadowOf(app).grantPermissions(*names)
        return IntArray(names.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
    }

    /** One reply: a value, an error, notImplemented or none; toString is the runner's line. */
    data class Reply(val value: Any?, val code: String? = null, val message: String? = null,
                     val notImplemented: Boolean = false, val noReply: Boolean = false) {
        val isError get() = code != null
        override fun toString() = when {
            noReply -> "no reply"
            notImplemented -> "notImplemented"
            isError -> "error $code $message"
            else -> value.toString()
        }
    }

    /** The SMS inbox: _id, address, date, body; a row is deleted by content://sms/<id>. */
    class SmsProvider : ContentProvider() {
        val rows = mutableListOf<Array<Any>>()

        override fun onCreate() = true

        /**
         * Projection, selection and order are ignored: every row comes back in insertion order.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf("_id", "address", "date", "body")).apply { rows.forEach { addRow(it) } }

        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
            val id = ContentUris.parseId(uri)
            // it[0] holds a boxed Long, so it equals the parsed id only for a matching number.
            val deleted = if (rows.removeIf { it[0] == id }) 1 else 0
            // Observers of the URI learn of the deletion.
            if (deleted > 0) context!!.contentResolver.notifyChange(uri, null)
            return deleted
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }
}
