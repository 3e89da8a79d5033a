/*
 * Robolectric tests for the flutter_clean_util channel. Each builds a Device, seeds apps, APK
 * files, app ops or permissions, launches it and checks the replies. The app and APK lists are
 * filled in the background after initialize, so those tests poll with await. Permission requests
 * are checked through the intents the activity started, as Device.started records them. The last
 * test drives UninstallAppCallback directly.
 */
package unnamed

import android.Manifest
import android.app.ActivityManager
import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.os.StatFs
import android.provider.Settings
import com.google.gson.JsonParser
import com.melrizo.tenthousands.app_wifi_flutter.Device
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FlutterCleanUtilPluginTest {
    private val ch = "flutter_clean_util"
    private val app = RuntimeEnvironment.getApplication()

    /** One field of each object of a JSON-array reply. */
    private fun Device.names(method: String, field: String) =
        JsonParser.parseString(call(ch, method).value as String).asJsonArray.map { it.asJsonObject[field].asString }

    /** The caches fill in the background after initialize: asks again until the answer has [want]. */
    private fun Device.await(method: String, field: String, vararg want: String): List<String> {
        // After ten seconds the last list is returned as it stands, and the caller's assertion
        // reports what is missing.
        val end = System.currentTimeMillis() + 10_000
        var names = names(method, field)
        // Each pass queries first and then sleeps 50 ms before assigning, so the loop ends as soon
        // as a fresh answer holds every wanted name.
        while (!names.containsAll(want.toList()) && System.currentTimeMillis() < end) names = names(method, field).also { Thread.sleep(50) }
        return names
    }

    /** An APK file on storage whose archive names [pkg]. */
    private fun Device.apk(path: String, pkg: String) = File(sdcard, path).apply {
        parentFile!!.mkdirs()
        writeBytes(ByteArray(100))
        // The shadow package manager reports pkg for this exact absolute path, so the 100 zero
        // bytes never need to be a real archive.
        shadowOf(app.packageManager).setPackageArchiveInfo(absolutePath, PackageInfo().apply { packageName = pkg })
    }

    private fun allow(op: String) =
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(op, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)

    @Test
    fun initializeFillsTheAppCacheThatTheWhiteListsSplit() {
        val d = Device()
        d.app("com.example.saver", "Saver", "/data/app/saver.apk", 0, true)
        d.app("com.example.drain", "Drain", "/data/app/drain.apk", 0, false)
        d.launch()
        // initialize answers null at once; the lists it fills arrive later.
        assertEquals(Device.Reply(null), d.call(ch, "initialize"))
        val notWhite = d.await("getNotWhiteListApps", "packageName", "com.example.drain")
        assertTrue("com.example.drain" in notWhite && "com.example.saver" !in notWhite)
        // Only saver was seeded with the last app argument true, the flag StartRunner's option
        // calls ignoring battery optimisations.
        assertEquals(listOf("com.example.saver"), d.names("getWhiteListApps", "packageName"))
    }

    @Test
    fun usageListsFollowTheUsageStats() {
        val d = Device(grant = true)
        // Visible time decides the split: 60 000 ms puts often in the often-used list and 0 ms
        // puts rare in the infrequent list.
        d.app("com.example.often", "Often", "/data/app/often.apk", 60_000, false)
        d.app("com.example.rare", "Rare", "/data/app/rare.apk", 0, false)
        d.launch()
        // The reply is not checked here; await below waits for the filled list instead.
        d.call(ch, "initialize", timeoutMs = 0)
        val all = d.await("getAllInstallApp", "appPackageName", "com.example.often", "com.example.rare")
        assertEquals(setOf("com.example.often", "com.example.rare"), all.toSet())
        assertEquals(listOf("com.example.often"), d.names("getOftenUsedApps", "appPackageName"))
        assertEquals(listOf("com.example.rare"), d.names("getInfrequentlyUsedApps", "appPackageName"))
    }

    /** An APK file and the installed app of its package count as the same. */
    @Test
    fun apkFilesSplitByWhetherTheirPackageIsInstalled() {
        val d = Device(grant = true)
        val installed = d.apk("Download/demo.apk", "com.example.demo")
        val stray = d.apk("old/gone.apk", "com.example.gone")
        // Only demo has an installed package, so its APK file is expected on the installed list
        // and gone.apk on the uninstalled list.
        d.app("com.example.demo", "Demo", "/data/app/demo.apk", 0, false)
        d.launch()
        d.call(ch, "initialize", timeoutMs = 0)
        assertEquals(listOf(installed.path), d.await("getInstallApkList", "apkPath", installed.path))
        assertEquals(listOf(stray.path), d.await("getUninstallApkList", "apkPath", stray.path))
    }

    @Test
    fun memoryAndStorageFiguresComeFromStatFsAndActivityManager() {
        val d = Device()
        d.launch()
        val data = StatFs(Environment.getDataDirectory().path)
        val sd = StatFs(Environment.getExternalStorageDirectory().path)
        val ram = ActivityManager.MemoryInfo().also { app.getSystemService(ActivityManager::class.java)!!.getMemoryInfo(it) }
        val want = mapOf(
            "getAvailableInternalMemorySize" to data.availableBytes, "getInternalMemorySize" to data.totalBytes,
            "getSdUsage" to sd.totalBytes - sd.availableBytes, "getSdLave" to sd.availableBytes,
            "getTotalMem" to ram.totalMem, "getAvailMem" to ram.availMem,
            "getMemoryPercentage" to (ram.totalMem - ram.availMem) * 100 / ram.totalMem)
        // Nonzero totals rule out a division by zero above and a trivial comparison of zeros.
        assertTrue(ram.totalMem > 0 && sd.totalBytes > 0)
        // The channel answers these figures as strings, so the expected Longs are compared through
        // toString.
        assertEquals(want.mapValues { it.value.toString() }, want.mapValues { d.call(ch, it.key).value })
    }

    @Test
    fun uninstallIntentsGoOutAndTheResultCodeComesBack() {
        val d = Device()
        d.launch()
        // -1 is the value of Activity.RESULT_OK.
        assertEquals(-1, d.call(ch, "uninstallApp", mapOf("packageName" to "com.example.a")).value)
        // The packages arrive as one JSON array string; its three entries must give three
        // uninstall intents, in order, after the single one.
        assertEquals(-1, d.call(ch, "uninstallApps", mapOf("packages" to "[\"com.example.b\",\"com.example.c\",\"com.example.d\"]")).value)
        assertEquals(List(4) { Intent.ACTION_UNINSTALL_PACKAGE }, d.started.map { it.action })
        assertEquals(listOf("a", "b", "c", "d").map { "package:com.example.$it" }, d.started.map { it.dataString })
    }

    @Test
    fun permissionChecksFollowTheDevice() {
        val d = Device()
        d.launch()
        assertEquals(false, d.call(ch, "isHasSdCardPermission").value)
        assertEquals(false, d.call(ch, "isHasSmsPermission").value)
        allow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE)
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS)
        assertEquals(true, d.call(ch, "isHasSdCardPermission").value)
        assertEquals(true, d.call(ch, "isHasSmsPermission").value)
    }

    /** Denied: the settings screen was shown and left; granted: answered at once, with no screen. */
    @Test
    fun requestStoragePermissionAsksForAllFilesAccess() {
        val d = Device()
        d.launch()
        // This method answers the strings "0" and "1", not booleans.
        assertEquals("0", d.call(ch, "requestStoragePermission").value)
        allow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE)
        assertEquals("1", d.call(ch, "requestStoragePermission").value)
        // Only one screen was started: the granted call answers without a second intent.
        assertEquals(listOf(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION), d.started.map { it.action })
    }

    @Test
    fun requestAppUsagePermissionAsksForUsageAccess() {
        val d = Device()
        d.launch()
        assertEquals(false, d.call(ch, "requestAppUsagePermission").value)
        allow(AppOpsManager.OPSTR_GET_USAGE_STATS)
        assertEquals(true, d.call(ch, "requestAppUsagePermission").value)
        assertEquals(listOf(Settings.ACTION_USAGE_ACCESS_SETTINGS), d.started.map { it.action })
    }

    /** Runtime permissions go through the same fragment: the SMS count asks for READ_SMS too. */
    @Test
    fun refusedRuntimePermissionAnswersFalse() {
        val d = Device()
        val activity = d.launch()
        var granted: Boolean? = null
        // The callback stores whatever the request answers; READ_SMS was never granted, so it must
        // answer false.
        PermissionRequester().requestRuntime(activity, arrayOf(Manifest.permission.READ_SMS)) { granted = it }
        // This call waits up to 500 ms, which gives the request above time to answer as well.
        d.call(ch, "getMsgListSize", timeoutMs = 500)
        assertEquals(false, granted)
        // Both requests start the same permission action, so distinct leaves one entry.
        assertEquals(listOf(PackageManager.ACTION_REQUEST_PERMISSIONS), d.started.map { it.action }.distinct())
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        val d = Device()
        d.launch()
        assertTrue(d.call(ch, "noSuchMethod").notImplemented)
    }

    @Test
    fun aReplyAnswersOnceOnTheMainThread() {
        val answers = mutableListOf<Pair<Any?, Boolean>>()
        val result = object : MethodChannel.Result {
            // Records each value together with whether it arrived on the main looper.
            override fun success(result: Any?) { answers += result to (Looper.myLooper() == Looper.getMainLooper()) }
            // Errors and not-implemented are folded into success, so any answer at all is counted.
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = success(errorCode)
            override fun notImplemented() = success(null)
        }
        val reply = UninstallAppCallback(result)
        // Two results are sent from a background thread and joined before any check.
        Thread { reply.onResult(1); reply.onResult(2) }.apply { start(); join() }
        // Nothing arrives until the main looper runs.
        assertTrue(answers.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        // Only the first result is delivered, and on the main thread.
        assertEquals(listOf(1 to true), answers)
    }
}
