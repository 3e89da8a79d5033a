/*
 * Connects a Flutter UI to Android through one method channel and two native view types. When the
 * engine is configured, the activity registers plugins, sets up the channel handler and registers
 * the view factories. Each incoming call is sent by method name to a helper. The helper returns a
 * fixed value, a permission check, a recursive file listing or a JSON list of installed apps. Only
 * the installed-apps call runs off the main thread, and it switches back to the main thread to
 * reply.
 */
package com.melrizo.tenthousands.app_wifi_flutter

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Process
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

import unnamed.DrawFullViewFactory
import unnamed.NativeImageViewFactory

class MainActivity : FlutterFragmentActivity() {
    /**
     * The Dart side must open a MethodChannel with this same name, or its calls never reach
     * handleMethodCall.
     */
    private val channelName = "ts_flutter_plugin"

    /**
     * This is assigned in configureFlutterEngine, so reading it before the engine is configured
     * throws.
     */
    private lateinit var methodChannel: MethodChannel


    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)

        methodChannel = MethodChannel(flutterEngine.dartExecutor, channelName)
        methodChannel.setMethodCallHandler { call, result ->
            handleMethodCall(call, result)
        }

        // Each view type string must match the viewType the Dart code asks for when it embeds
        // these native views.
        flutterEngine.platformViewsController.registry.registerViewFactory(
            "native_image_view",
            NativeImageViewFactory()
        )
        flutterEngine.platformViewsController.registry.registerViewFactory(
            "draw_full_view",
            DrawFullViewFactory(flutterEngine.dartExecutor, this)
        )
    }


    /**
     * Unknown method names get notImplemented, which the Dart side receives as a missing-plugin
     * exception.
     */
    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getProductFlavor" -> {
                result.success("system")
            }

            "checkUsageStatsPermission" -> {
                result.success(hasUsageStatsPermission(this))
            }

            "getAccessPem" -> {
                result.success(getCertFileName())
            }

            "getChannel" -> {
                result.success(getChannelCode(this))
            }

            "getPublicDirString" -> {
               // The arguments must be a map with exactly two entries; any other shape is rejected
               // with INVALID_ARGS.
               if (call.arguments is Map<*, *> && (call.arguments as Map<*, *>).size == 2) {
                    val filePath = (call.arguments as Map<*, *>)["dir"] as String?
                    val fileSuffix = (call.arguments as Map<*, *>)["ext"] as String?
                    result.success(collectFiles(filePath.toString(), fileSuffix.toString()))
                } else {
                    result.error("INVALID_ARGS", "需要两个字符串参数", null)
                }
            }

            "getInstalledApps" -> {
                // Listing apps and measuring every APK can be slow, so this work runs on a
                // background dispatcher. Result is then called on Main because Flutter expects
                // replies on the platform thread.
                CoroutineScope(Dispatchers.Default).launch {
                    try {
                        val apps = buildAppListJson(this@MainActivity)
                        withContext(Dispatchers.Main) {
                            result.success(apps)
                        }
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {
                            result.error("ERROR", "Failed to get infrequently used apps", null)
                        }
                    }
                }
            }

            else -> result.notImplemented()
        }
    }

    /**
     * Only MODE_ALLOWED counts as granted; MODE_DEFAULT, MODE_IGNORED and any other mode return
     * false.
     */
    fun hasUsageStatsPermission(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(),
            context.packageName
        )
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /**
     * Walks the tree depth first and adds the absolute path of each file whose name ends with the
     * suffix. For example, ".log" matches "a.log" but not "a.logs", and an empty suffix matches
     * every file. A missing root, a non-directory or an unlistable directory adds an empty list
     * instead of failing.
     */
    private fun collectFiles(rootPath: String, fileExtension: String): List<String> {
        val rootDir = File(rootPath)
        if (!rootDir.exists() || !rootDir.isDirectory) return emptyList()

        val fileList = mutableListOf<String>()
        val files = rootDir.listFiles() ?: return emptyList()

        for (file in files) {
            when {
                file.isFile && file.name.endsWith(fileExtension) -> {
                    fileList += listOf(
                        file.absolutePath
                    )
                }
                file.isDirectory -> {
                    fileList.addAll(collectFiles(file.absolutePath, fileExtension))
                }
            }
        }
        return fileList
    }

    /**
     * Builds the JSON array by hand. The label goes through JSONObject.quote, which adds the
     * quotes and escapes. The icon resource id is written as a quoted string and size as a bare
     * number.
     */
    private fun buildAppListJson(context: Context): String {
        val pm = context.packageManager
        val installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA)
        var jsonString = "["

        installedApps.mapIndexed { index: Int, app: ApplicationInfo ->
            val appName = pm.getApplicationLabel(app).toString()
            val jsonEntry = String.format(
                "{\"name\":%s,\"packageName\":\"%s\",\"icon\":\"%d\",\"size\":%d}",
                JSONObject.quote(appName), app.packageName, app.icon, getApkSize(app)
            )
            jsonString += jsonEntry
            // A comma follows every entry except the last: with three apps, commas come after
            // index 0 and 1, and no apps gives "[]".
            if (index < installedApps.size - 1) {
                jsonString += ","
            }
        }
        jsonString += "]"
        return jsonString
    }

    // 获取 APK 文件大小
    private fun getApkSize(appInfo: ApplicationInfo): Long {
        val apkPath = appInfo.publicSourceDir
        // Returns 0 when the app has no public source path; File.length also gives 0 for a path
        // that does not exist.
        return if (apkPath != null)  File(apkPath).length() else 0
    }


    private fun getCertFileName(): String {
        return "com.mobilecleaner.quick.cert.pem"
    }

    /**
     * The context is not used; every call returns the same code.
     */
    private fun getChannelCode(context: Context): String {
        return "001"
    }
}
