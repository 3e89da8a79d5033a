/*
 * Runs app-management actions for a Flutter plugin: system uninstall screens, file and cache
 * deletion, and queries that turn cached app lists into JSON strings. Most queries read lists that
 * ObservableManager keeps under CacheKeys keys. They filter those lists by usage stats,
 * battery-optimization state or membership in another list, then serialize the result with
 * kotlinx.serialization or Gson. Uninstalls use startActivityForResult with request code 1, and
 * their results come back through listeners registered on the ActivityPluginBinding. The batch
 * form keeps the activity, a package queue and the callback in fields, so each result can start
 * the next package.
 */
package unnamed

import android.app.Activity
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import com.allevo.clean.flutter_clean_util.bean.ApkModel
import com.allevo.clean.flutter_clean_util.bean.AppInformationModel
import com.allevo.clean.flutter_clean_util.bean.BatteryOptimizeModel
import com.allevo.clean.flutter_clean_util.bean.FileBean
import com.didichuxing.doraemonkit.util.BatteryUtils
import com.didichuxing.doraemonkit.util.LogUtils
import com.google.gson.Gson
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.PluginRegistry
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

class AppManager {

    /**
     * Set only by uninstallApps and read by startUninstall; uninstallApp uses its own activity
     * parameter instead.
     */
    private var activity: Activity? = null
    private var binding: ActivityPluginBinding? = null
    /**
     * FIFO queue for the batch: uninstallNext removes the head, so packages run in the order they
     * were given.
     */
    private val pendingPackages = mutableListOf<String>()
    /**
     * Cleared after the end-of-batch signal, so that signal is sent only once per batch.
     */
    private var callback: UninstallCallback? = null

    /**
     * Opens the system uninstall screen for one package and passes the activity result code to
     * callback. EXTRA_RETURN_RESULT asks the uninstaller to send a result back to
     * onActivityResult. A listener is added only when binding is non-null.
     */
    fun uninstallApp(packageName: String, activity: Activity?, binding: ActivityPluginBinding?, callback: UninstallCallback) {
        val intent = Intent(Intent.ACTION_UNINSTALL_PACKAGE).apply {
            data = Uri.parse("package:$packageName")
            putExtra(Intent.EXTRA_RETURN_RESULT, true)
        }
        activity?.startActivityForResult(intent, 1)
        // Declared before it is assigned so the lambda can refer to itself and unregister itself.
        lateinit var listener: PluginRegistry.ActivityResultListener
        listener = PluginRegistry.ActivityResultListener { requestCode, resultCode, data ->
            if (requestCode == 1) {
                // This uninstall's result has come, so later results are not taken for it.
                binding?.removeActivityResultListener(listener)
                // The raw result code from the uninstall activity is passed on unchanged.
                callback.onResult(resultCode)
                return@ActivityResultListener true
            }
            // Returning false leaves results with other request codes to other listeners.
            false
        }
        binding?.addActivityResultListener(listener)
    }
    /**
     * 启动多个应用的批量卸载流程
     *
     * 该方法接收一个应用包名列表，以及Activity和ActivityPluginBinding实例，用于发起应用卸载请求
     * 通过遍历列表中的包名，逐一发起卸载请求
     *
     * @param packageNames 包含要卸载的应用包名的列表
     * @param activity 用于启动卸载请求的Activity实例
     * @param binding ActivityPluginBinding实例，用于监听卸载结果
     */
    fun uninstallApps(packageNames: List<String>, activity: Activity?, binding: ActivityPluginBinding?, callback: UninstallCallback) {
        // 保存参数和卸载包名列表
        this.activity = activity
        // These fields replace anything stored by an earlier batch, and clear drops any packages
        // still queued.
        this.binding = binding
        this.pendingPackages.clear()
        this.pendingPackages.addAll(packageNames)
        this.callback = callback
        // Added once per batch, so each result with request code 1 advances the queue by one
        // package and packages are uninstalled one at a time in list order. The uninstall result
        // code itself is not passed on.
        binding?.addActivityResultListener { requestCode, resultCode, data ->
            if (requestCode == 1) {
                // Each result pops the next package. When the queue is already empty, this sends
                // the end signal instead.
                uninstallNext()
                return@addActivityResultListener true
            }
            // Results with other request codes are not consumed here.
            false
        }
        // 开始卸载第一个应用
        uninstallNext()
    }

    /**
     * Trace for ["a","b"]: the first call starts "a", its result starts "b", and the next result
     * finds the queue empty and reports -1. An empty list reports -1 at once, without opening any
     * screen.
     */
    private fun uninstallNext() {
        if (pendingPackages.isNotEmpty()) {
            val nextPackage = pendingPackages.removeAt(0)
            startUninstall(nextPackage)
        } else {
            // 卸载工作已完成，调用回调通知结束
            callback?.onResult(-1)
            // After this, further calls on an empty queue find callback null and report nothing.
            callback = null
        }
    }

    /**
     * Builds the same intent as uninstallApp but launches it from the stored activity. Request
     * code 1 ties its result to the batch listener.
     */
    private fun startUninstall(packageName: String) {
        val intent = Intent(Intent.ACTION_UNINSTALL_PACKAGE).apply {
            data = Uri.parse("package:$packageName")
            putExtra(Intent.EXTRA_RETURN_RESULT, true)
        }

        activity?.startActivityForResult(intent, 1)
    }

    fun deleteFiles(context: Context, fileList: String): Boolean {
        // Expects comma-separated paths with no trimming, e.g. "/a/x.tmp,/b/y.log" deletes two
        // files. A path with a space after the comma is used with that space.
        // Empty entries name no file, so an empty string gives no path and false.
        val paths=fileList.split(",").filter { it.isNotEmpty() }
        if (paths.isEmpty())
            return false

        // The result of each delete is not checked. The method returns true as soon as at least
        // one path is named.
        paths.forEach {
           FileSizeUtils.deleteFile(context, File(it))
        }

        return true
    }

    /**
     * A type of "1" clears the type-one cache list and "2" clears the type-two list. Any other
     * value clears both, one list after the other.
     */
    fun clearCache(context: Context, type:String,callback: SmsClearUtils.ResultCallback) {
        if (type=="1"){
            val cachedFiles =
                ObservableManager.getInstance().getFileCacheList(CacheKeys.getCacheTypeOneKey())

            for (bean in cachedFiles) {
                // Each entry's file is deleted first and then removed from the live cache list.
                // The list is a CopyOnWriteArrayList, so the loop walks a snapshot and removing
                // items inside it does not break the iteration.
                FileSizeUtils.deleteFile(context, File(bean.filePath))
                ObservableManager.getInstance().getFileCacheList(CacheKeys.getCacheTypeOneKey()).remove(bean)
            }
        }else if(type=="2"){
            val cachedFiles = ObservableManager.getInstance().getFileCacheList(CacheKeys.getCacheTypeTwoKey())

            for (bean in cachedFiles) {
                FileSizeUtils.deleteFile(context, File(bean.filePath))
                ObservableManager.getInstance().getFileCacheList(CacheKeys.getCacheTypeTwoKey()).remove(bean)
            }
        }else{
            val cachedFiles =
                ObservableManager.getInstance().getFileCacheList(CacheKeys.getCacheTypeOneKey())

            for (bean in cachedFiles) {
                FileSizeUtils.deleteFile(context, File(bean.filePath))
                ObservableManager.getInstance().getFileCacheList(CacheKeys.getCacheTypeOneKey()).remove(bean)
            }

            val typeTwoFiles =
                ObservableManager.getInstance().getFileCacheList(CacheKeys.getCacheTypeTwoKey())

            for (bean in typeTwoFiles) {
                FileSizeUtils.deleteFile(context, File(bean.filePath))
                ObservableManager.getInstance().getFileCacheList(CacheKeys.getCacheTypeTwoKey()).remove(bean)
            }
        }
        // Reports "1" whatever happened to the individual files.
        callback.onResult("1")
    }

    /**
     * Above API 29 the list is encoded by kotlinx.serialization, using a serializer looked up from
     * the full List type. Otherwise Gson is used.
     */
    private  fun serializeApps(list: List<AppInformationModel>): String {
        return if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            @OptIn(ExperimentalSerializationApi::class)
            Json.encodeToString(
                Json.serializersModule.serializer(
                    typeOf<List<AppInformationModel>>()
                ), list
            )
        } else {
            Gson().toJson(list)
        }
    }
    /**
     * Returns cached installed-app entries whose package has an aggregated usage-stats record
     * since boot. Apps with no record in that window are left out. Below API 23 the list stays
     * empty and serializes as an empty array.
     */
    suspend fun getAllInstallApp(context: Context, activity: Activity?): String {
        val appList = mutableListOf<AppInformationModel>()

        // withContext returns only after the block ends, so appList is complete before it is
        // serialized.
        withContext(Dispatchers.IO) {
            val cachedFiles = ObservableManager.getInstance().getFileCacheList(CacheKeys.getInstalledAppKey())

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val usageStatsManager =
                    context.getSystemService(UsageStatsManager::class.java)!!
                // The start time is now minus the time since boot, which is boot time. If the
                // device booted two hours ago, the window covers the last two hours.
                val stats = usageStatsManager
                    .queryAndAggregateUsageStats(
                        System.currentTimeMillis() - SystemClock.elapsedRealtime(), System
                            .currentTimeMillis()
                    )


                for (stat in stats) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Every cached entry with a matching package name is added. Duplicate
                        // cache entries therefore give duplicate results.
                        for (cachedFile in cachedFiles) {
                            if (cachedFile.apkPackageName == stat.value.packageName) {
                                appList.add(
                                    AppInformationModel(
                                        cachedFile.appIcoPath,
                                        cachedFile.apkName,
                                        cachedFile.fileSize,
                                        cachedFile.apkPackageName
                                    )
                                )
                            }
                        }
                    } else {
                        for (cachedFile in cachedFiles) {
                            if (cachedFile.apkPackageName == stat.value.packageName) {
                                appList.add(
                                    AppInformationModel(
                                        cachedFile.appIcoPath,
                                        cachedFile.apkName,
                                        cachedFile.fileSize,
                                        cachedFile.apkPackageName
                                    )
                                )
                            }
                        }
                    }
                }

            }
        }

        return serializeApps(appList)
    }

    /**
     * Keeps installed-app entries that BatteryUtils reports as ignoring battery optimizations,
     * each marked true. Below API 23 the check gives false, so the result is an empty array.
     */
    suspend fun getWhiteListApps(context: Context, activity: Activity?): String {
        val list = mutableListOf<BatteryOptimizeModel>()
        withContext(Dispatchers.IO) {
            val cachedFiles = ObservableManager.getInstance().getFileCacheList(CacheKeys.getInstalledAppKey())
            for (cachedFile in cachedFiles) {
                val isIgnore = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                    BatteryUtils.isIgnoringBatteryOptimizations(cachedFile.apkPackageName)
                else
                    false
                if (isIgnore) {
                    list.add(
                        BatteryOptimizeModel(
                            cachedFile.appIcoPath,
                            cachedFile.apkName,
                            cachedFile.apkPackageName,
                            true
                        )
                    )
                }
            }
        }

        // Uses Gson directly rather than serializeApps, whatever the API level.
        val gson = Gson()

        val json = gson.toJson(list)

        // Logs the list's toString form, not the JSON that is returned.
        LogHelper.logger.d("json=$list")

        return json
    }

    /**
     * Complement of getWhiteListApps over the same cache list, with each entry marked false. Below
     * API 23 every cached entry appears here.
     */
    suspend fun getNotWhiteListApps(context: Context, activity: Activity?): String {
        val list = mutableListOf<BatteryOptimizeModel>()

       withContext(Dispatchers.IO) {
            val cachedFiles = ObservableManager.getInstance().getFileCacheList(CacheKeys.getInstalledAppKey())
            for (cachedFile in cachedFiles) {
                val isIgnore = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                    BatteryUtils.isIgnoringBatteryOptimizations(cachedFile.apkPackageName)
                else
                    false
                if (!isIgnore) {
                    list.add(
                        BatteryOptimizeModel(
                            cachedFile.appIcoPath,
                            cachedFile.apkName,
                            cachedFile.apkPackageName,
                            false
                        )
                    )
                }
            }
        }

        val gson = Gson()

        val json = gson.toJson(list)

        LogHelper.logger.d("json=$list")

        return json
    }

    /**
     * Keeps entries whose package has more than zero ms of use since boot. Use means visible time
     * on API 29 and up, because totalTimeVisible exists only from that level, and foreground time
     * before it.
     */
    suspend fun getOftenUsedApps(context: Context, activity: Activity?): String {
        val list = mutableListOf<AppInformationModel>()

        withContext(Dispatchers.IO) {
            val cachedFiles = ObservableManager.getInstance().getFileCacheList(CacheKeys.getInstalledAppKey())
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                val usageStatsManager =
                    context.getSystemService(UsageStatsManager::class.java)!!
                val startTime: Long = System.currentTimeMillis() - SystemClock.elapsedRealtime()
                val endTime: Long = System.currentTimeMillis()
                val usageStats = usageStatsManager.queryAndAggregateUsageStats(startTime, endTime)
                for (app in usageStats) {
                    val oftenUsedTime =
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
                            app.value.totalTimeVisible
                        else
                            app.value.totalTimeInForeground

                    // For example, a package shown for 5000 ms since boot is kept here, and one
                    // with 0 ms is not.
                    if (oftenUsedTime > 0) {
                        for (cachedFile in cachedFiles) {
                            if (cachedFile.apkPackageName == app.value.packageName) {
                                list.add(
                                    AppInformationModel(
                                        cachedFile.appIcoPath,
                                        cachedFile.apkName,
                                        cachedFile.fileSize,
                                        cachedFile.apkPackageName
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }

        return serializeApps(list)
    }

    /**
     * The opposite filter to getOftenUsedApps: only packages whose usage record shows zero time
     * are kept. A package with no usage record at all appears in neither list.
     */
    suspend fun getInfrequentlyUsedApps(context: Context, activity: Activity?): String {
        val list = mutableListOf<AppInformationModel>()

        withContext(Dispatchers.IO) {
            val cachedFiles = ObservableManager.getInstance().getFileCacheList(CacheKeys.getInstalledAppKey())
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                val usageStatsManager =
                    context.getSystemService(UsageStatsManager::class.java)!!
                val startTime: Long = System.currentTimeMillis() - SystemClock.elapsedRealtime()
                val endTime: Long = System.currentTimeMillis()
                // Logs the time since boot in ms, which is the length of the query window.
                LogUtils.i("時間=" + SystemClock.elapsedRealtime())
                val usageStats = usageStatsManager.queryAndAggregateUsageStats(startTime, endTime)
                LogUtils.i("长度===" + usageStats.size)
                for (app in usageStats) {
                    val oftenUsedTime =
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
                            app.value.totalTimeVisible
                        else
                            app.value.totalTimeInForeground

                    if (oftenUsedTime <= 0) {
                        for (cachedFile in cachedFiles) {
                            if (cachedFile.apkPackageName == app.value.packageName) {
                                list.add(
                                    AppInformationModel(
                                        cachedFile.appIcoPath,
                                        cachedFile.apkName,
                                        cachedFile.fileSize,
                                        cachedFile.apkPackageName
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }

        return serializeApps(list)
    }

    /**
     * Keeps APK-file entries that also appear in the installed-app list. The contains call matches
     * by FileBean.equals. There is no withContext here, so it runs on the caller's dispatcher.
     */
    suspend fun getCachedApkFiles(context: Context, activity: Activity?): String {
        val list = mutableListOf<ApkModel>()
        var cachedFiles: CopyOnWriteArrayList<FileBean>

        val manager = ObservableManager.getInstance()
        cachedFiles = manager.getFileCacheList(CacheKeys.getApkFileKey())

        val installedApps = manager.getFileCacheList(CacheKeys.getInstalledAppKey())

        for (cachedFile in cachedFiles) {

            // Each matching APK entry is mapped to an ApkModel with the flag set to false.
            if (installedApps.contains(cachedFile)) {
                list.add(
                    ApkModel(
                        cachedFile.apkPackageName,
                        cachedFile.fileName,
                        cachedFile.filePath,
                        false
                    )
                )
            }
        }

        val gson = Gson()
        val json = gson.toJson(list)

        LogHelper.logger.d("json=$list")

        return json


    }

    /**
     * Complement of getCachedApkFiles: APK-file entries with no equal entry in the installed-app
     * list.
     */
    suspend fun getUncachedApkFiles(context: Context, activity: Activity?): String {
        val list = mutableListOf<ApkModel>()
        var cachedFiles: CopyOnWriteArrayList<FileBean>

        val manager = ObservableManager.getInstance()
        cachedFiles = manager.getFileCacheList(CacheKeys.getApkFileKey())

        val installedApps = manager.getFileCacheList(CacheKeys.getInstalledAppKey())

        for (cachedFile in cachedFiles) {
            if (!installedApps.contains(cachedFile)) {
                list.add(
                    ApkModel(
                        cachedFile.apkPackageName,
                        cachedFile.fileName,
                        cachedFile.filePath,
                        false
                    )
                )
            }
        }

        val gson = Gson()
        val json = gson.toJson(list)

        LogHelper.logger.d("json=$list")

        return json
    }


    /**
     * After PermissionRequester grants the request, waits 800 ms on an IO coroutine, then sums
     * fileSize over both cache lists. It replies "typeTwo,typeOne", so sizes of 300 and 1200 give
     * "300,1200". A denial replies "0,0", and a null activity means callback is never called.
     */
    fun getPhoneCacheFile(context: Context, activity: Activity?, callback: SmsClearUtils.ResultCallback) {
        // The totals are held in Ref.LongRef so the nested lambdas can update them.
        var typeOneSize=Ref.LongRef()
        typeOneSize.element=0L
        var typeTwoSize=Ref.LongRef()
        typeTwoSize.element=0L
        if (activity != null) {
            val requester = PermissionRequester()
            requester.request(activity) { isGranted ->
                if (isGranted) {
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(800L)
                        val typeTwoFiles =
                            ObservableManager.getInstance().getFileCacheList(CacheKeys.getCacheTypeTwoKey())

                        for (bean in typeTwoFiles) {
                            typeTwoSize.element = typeTwoSize.element + bean.fileSize
                        }
                        val typeOneFiles =
                            ObservableManager.getInstance().getFileCacheList(CacheKeys.getCacheTypeOneKey())

                        for (bean in typeOneFiles) {
                            typeOneSize.element = typeOneSize.element + bean.fileSize
                        }

                        LogHelper.logger.d("json=" + typeTwoSize.element + typeOneSize.element)
                        // The callback is called on the IO coroutine, not on the main thread.
                        callback.onResult("" + typeTwoSize.element + "," + typeOneSize.element)
                    }
                } else {
                    LogHelper.logger.d("权限被拒绝")
                    callback.onResult("" + typeTwoSize.element + "," + typeOneSize.element)
                }
            }
        }
    }

    /**
     * Reports "1" when PermissionRequester grants the request and "0" when it is denied. With a
     * null activity nothing is requested and callback is never called.
     */
    fun requestUsagePermission(context: Context, activity: Activity?,callback: SmsClearUtils.ResultCallback) {
        if (activity != null) {
            val requester = PermissionRequester()
            requester.request(activity) { isGranted ->
                if (isGranted) {
                    callback.onResult("1")
                } else {
                    LogHelper.logger.d("权限被拒绝")
                    callback.onResult("0")
                }
            }
        }
    }


    /**
     * Receives the raw result code for a single uninstall, and -1 when a batch queue runs out. -1
     * is the same value as Activity.RESULT_OK, so the value alone does not show which case
     * occurred.
     */
    interface UninstallCallback {
        fun onResult(result: Int)
    }
}
