/*
 * Robolectric tests that launch the activity through Device and send calls on the
 * ts_flutter_plugin channel, checking each reply's value, error code or not-implemented flag. Apps
 * and files are seeded before or after launch as each test needs. One test sends a call on a
 * second channel to show that the registrant attached that plugin too. Another creates platform
 * views straight from the registered factories instead of going through a channel.
 */
package com.melrizo.tenthousands.app_wifi_flutter

import android.app.AppOpsManager
import android.os.Process
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.gson.JsonParser
import com.zero.flutter_gromore_ads.view.draw_full.DrawFullView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own Device and
     * storage.
     */
    private val device = Device()
    private val channel = "ts_flutter_plugin"

    @Test
    fun fixedAnswersAndUnknownMethod() {
        device.launch()
        assertEquals("system", device.call(channel, "getProductFlavor").value)
        assertEquals("com.mobilecleaner.quick.cert.pem", device.call(channel, "getAccessPem").value)
        assertEquals("001", device.call(channel, "getChannel").value)
        assertTrue(device.call(channel, "noSuchMethod").notImplemented)
    }

    @Test
    fun usageStatsPermissionFollowsTheAppOp() {
        val activity = device.launch()
        // Before the usage-stats op is allowed for this uid and package the check answers false;
        // setting MODE_ALLOWED on the shadow flips the next answer to true.
        assertEquals(false, device.call(channel, "checkUsageStatsPermission").value)
        shadowOf(activity.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.packageName, AppOpsManager.MODE_ALLOWED)
        assertEquals(true, device.call(channel, "checkUsageStatsPermission").value)
    }

    @Test
    fun publicDirStringKeepsOnlyTheExtensionAndChecksItsArguments() {
        device.launch()
        val root = File(device.sdcard, "docs").apply { File(this, "a/b").mkdirs() }
        val wanted = listOf(File(root, "x.txt"), File(root, "a/b/y.txt")).onEach { it.writeText("t") }
        // The .jpg files sit at both depths, so only the extension filter can keep them out of the
        // result.
        listOf(File(root, "p.jpg"), File(root, "a/q.jpg")).forEach { it.writeText("j") }
        // The search is recursive and answers absolute paths: y.txt two folders down is expected
        // next to x.txt.
        val found = device.call(channel, "getPublicDirString", mapOf("dir" to root.path, "ext" to ".txt")).value as List<*>
        assertEquals(wanted.map { it.absolutePath }.toSet(), found.toSet())
        // A map without ext, or a plain string in place of a map, must both answer the
        // INVALID_ARGS error code.
        val bad = device.call(channel, "getPublicDirString", mapOf("dir" to root.path))
        assertEquals("INVALID_ARGS", bad.code)
        assertEquals("INVALID_ARGS", device.call(channel, "getPublicDirString", root.path).code)
    }

    @Test
    fun installedAppsAreJsonWithTheirApkSizes() {
        // The app is seeded before launch, and its size must equal the APK file length of 1234
        // bytes.
        val apk = File(device.sdcard, "demo.apk").apply { writeBytes(ByteArray(1234)) }
        device.app("com.example.demo", "Demo", apk.path, 0, false)
        device.launch()
        val apps = JsonParser.parseString(device.call(channel, "getInstalledApps").value as String).asJsonArray
        val demo = apps.map { it.asJsonObject }.single { it["packageName"].asString == "com.example.demo" }
        assertEquals("Demo", demo["name"].asString)
        assertEquals(1234L, demo["size"].asLong)
    }

    @Test
    fun platformViewFactoriesAreRegistered() {
        val apk = File(device.sdcard, "demo.apk").apply { writeBytes(ByteArray(10)) }
        device.app("com.example.demo", "Demo", apk.path, 0, false)
        val activity = device.launch()
        val image = device.viewFactory("native_image_view").create(activity, 1, mapOf("packageName" to "com.example.demo"))
        assertNotNull((image.view as ImageView).drawable)
        val ad = device.viewFactory("draw_full_view").create(activity, 2, mapOf<String?, Any?>("codeId" to "1"))
        // The ad view is checked only for its type and its FrameLayout root, not for any loaded
        // content.
        assertTrue(ad is DrawFullView && ad.view is FrameLayout)
    }

    @Test
    fun registrantAttachesTheCleanUtilPlugin() {
        device.launch()
        assertEquals("Android 15", device.call("flutter_clean_util", "getPlatformVersion").value)
    }
}
