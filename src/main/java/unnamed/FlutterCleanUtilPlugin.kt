/*
 * Bridges a Flutter method channel to Android-side cleaning, storage and app-listing helpers.
 * Flutter attaches the plugin to the engine first, which sets the context and registers the
 * handler, and then to the activity, which sets the activity, binding and application fields. Each
 * incoming call is routed by name in onMethodCall. Quick queries answer on the calling thread,
 * while scans, lists and clears run in a new Dispatchers.IO coroutine and answer on
 * Dispatchers.Main or through a callback that receives result. Calls that need an activity read
 * the shared activity field at call time, so they depend on whether an activity is currently
 * attached.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import com.didichuxing.doraemonkit.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the channel handler and follows both engine and activity lifecycles, so its fields hold
 * whatever the latest lifecycle callback stored.
 */
class FlutterCleanUtilPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * Starts as the engine context cast to Application, is replaced by the activity's application
     * on attach, and is cleared on detach; initSdks hands whatever it holds at that moment to
     * Utils.init.
     */
    private var application: Application? = null
    private var activity: Activity? = null
    /**
     * Assigned in onAttachedToEngine, so reading it before the engine attaches throws
     * UninitializedPropertyAccessException; every helper that needs a Context reads it.
     */
    lateinit var context: Context
    /**
     * Passed to the uninstall, WeChat and QQ helpers, which receive null while no activity is
     * attached.
     */
    private var binding: ActivityPluginBinding? = null


    /**
     * Created once per engine attach; the channel name must match the Dart side, or calls never
     * reach this handler.
     */
    private lateinit var channel: MethodChannel

    /**
     * 初始化各种SDK
     */
    private fun initSdks(){
        // MMKV must be initialized before any MMKV instance is opened, so this runs first; it only
        // runs when Dart sends "initialize", not automatically on attach.
        MMKV.initialize(context,MMKVLogLevel.LevelError)
        // If neither the engine context nor an attached activity supplied an Application, null is
        // passed here.
        Utils.init(application)
        ObservableManager.getInstance().startObservable(context)
    }

    /**
     * Stores the activity-side state that the permission, scan and uninstall branches read later.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.binding = binding
        activity = binding.activity
        application = binding.activity.application
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        // as? gives null rather than throwing when the application context is not an Application.
        application = flutterPluginBinding.applicationContext as? Application
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_clean_util")
        channel.setMethodCallHandler(this)
    }

    /**
     * After this, activity and binding are null, so activity-dependent calls skip their work (the
     * usage-permission and WeChat/QQ scan calls answer an error) or receive null until the plugin
     * is attached again.
     */
    override fun onDetachedFromActivity() {
        activity = null
        binding = null
        // The application is cleared along with the activity, even though it first came from the
        // engine context, so it stays null until an activity attaches again.
        application = null
    }

    /**
     * A configuration change is handled like a full detach; onReattachedToActivityForConfigChanges
     * restores the fields afterwards.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    /**
     * Only the handler is removed, so later channel messages are no longer delivered; the stored
     * fields are left as they are.
     */
    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    /**
     * Every recognised method must answer result exactly once, either directly, from a coroutine
     * switched back to Dispatchers.Main, or through the callback object that result is handed to.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "initialize" -> {
                // Sets up the SDKs with whatever context and application are stored, then reports
                // success with no value.
                initSdks()
                result.success(null)
            }
            "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
            "requestAppUsagePermission" -> {
                // Runs only when an activity is attached, because the permission request needs
                // one; without one the call gets an error.
                activity?.let {
                    PermissionRequester().requestPermission(it, result)
                } ?: result.error("requestAppUsagePermission", null, null)
            }

            "getInstallApkList" -> {
                // Listing runs off the main thread, and the reply is switched back to Main with
                // withContext because channel results are answered on the platform thread.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val appManager = AppManager()
                        // A new AppManager is built on each call, and the activity field may be
                        // null here if none is attached.
                        var jsonStr = appManager.getCachedApkFiles(context, activity)
                        withContext(Dispatchers.Main) {
                            result.success(jsonStr)
                        }
                    } catch (e:Exception){
                        withContext(Dispatchers.Main) {
                            // On any exception the error code is the method name, with no message
                            // or details.
                            result.error("getInstallApkList", null, null)
                        }
                    }
                }
            }
            "getUninstallApkList" -> {
                // Same flow as getInstallApkList, but it lists the uncached set through
                // getUncachedApkFiles.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val appManager = AppManager()
                        var jsonStr = appManager.getUncachedApkFiles(context, activity)
                        withContext(Dispatchers.Main) {
                            result.success(jsonStr)
                        }
                    } catch (e:Exception){
                        withContext(Dispatchers.Main) {
                            result.error("getUninstallApkList", null, null)
                        }
                    }
                }
            }

            "getAvailableInternalMemorySize" -> {
                // The memory queries are answered synchronously on the calling thread from the
                // shared MemoryInfo instance.
                result.success(MemoryInfo.instance().availableInternalMemorySize())
            }

            "getInternalMemorySize" -> {
                result.success(MemoryInfo.instance().internalMemorySize())
            }

            "getMemoryPercentage" -> {
                // Unlike the storage-size queries, this one and the two below need the context.
                result.success(MemoryInfo.instance().memoryPercentage(context))
            }

            "getSdUsage" -> {
                result.success(MemoryInfo.instance().sdUsage())
            }

            "getSdLave" -> {
                result.success(MemoryInfo.instance().sdRemaining())
            }

            "getTotalMem" -> {
                result.success(MemoryInfo.instance().totalMem(context))
            }

            "getAvailMem" -> {
                result.success(MemoryInfo.instance().availMem(context))
            }

            "getAllInstallApp" -> {
                // This branch and the app-list branches that follow share one shape: build an
                // AppManager, fetch a JSON string on IO, then answer on Main with either the
                // string or an error named after the method.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val appManager = AppManager()
                        var jsonStr = appManager.getAllInstallApp(context, activity)
                        withContext(Dispatchers.Main) {
                            result.success(jsonStr)
                        }
                    } catch (e:Exception){
                        withContext(Dispatchers.Main) {
                            result.error("getAllInstallApp", null, null)
                        }
                    }
                }
            }


            "getInfrequentlyUsedApps" -> {
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val appManager = AppManager()
                        var jsonStr = appManager.getInfrequentlyUsedApps(context, activity)
                        withContext(Dispatchers.Main) {
                            result.success(jsonStr)
                        }
                    } catch (e:Exception){
                        withContext(Dispatchers.Main) {
                            result.error("getInfrequentlyUsedApps", null, null)
                        }
                    }
                }
            }

            "getNotWhiteListApps" -> {
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val appManager = AppManager()
                        var jsonStr = appManager.getNotWhiteListApps(context, activity)
                        withContext(Dispatchers.Main) {
                            result.success(jsonStr)
                        }
                    } catch (e:Exception){
                        withContext(Dispatchers.Main) {
                            result.error("getNotWhiteListApps", null, null)
                        }
                    }
                }
            }

            "getOftenUsedApps" -> {
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val appManager = AppManager()
                        var jsonStr = appManager.getOftenUsedApps(context, activity)
                        withContext(Dispatchers.Main) {
                            result.success(jsonStr)
                        }
                    } catch (e:Exception){
                        withContext(Dispatchers.Main) {
                            result.error("getOftenUsedApps", null, null)
                        }
                    }
                }
            }

            "getWhiteListApps" -> {
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val appManager = AppManager()
                        var jsonStr = appManager.getWhiteListApps(context, activity)
                        withContext(Dispatchers.Main) {
                            result.success(jsonStr)
                        }
                    } catch (e:Exception){
                        withContext(Dispatchers.Main) {
                            result.error("getWhiteListApps", null, null)
                        }
                    }
                }
            }

            "uninstallApp" -> {
                // The uninstall only starts when packageName is non-null, and result goes into
                // UninstallAppCallback, so this branch never answers result itself.
                val packageName = call.argument<String>("packageName")
                if (packageName != null) {
                    AppManager().uninstallApp(packageName, activity, binding, UninstallAppCallback(
                        result
                    ))
                }
            }

            "uninstallApps" -> {
                val packagesJson = call.argument<String>("packages")
                // The anonymous TypeToken subclass keeps the generic List<String> type at runtime,
                // so Gson turns a string such as ["a.b","c.d"] into the list "a.b", "c.d".
                val type = object : TypeToken<List<String>>() {}.type
                val packages: List<String> = Gson().fromJson(packagesJson, type)
                // The possibly null activity and binding are passed on, and UninstallAppsCallback
                // receives result.
                AppManager().uninstallApps(packages, activity, binding, UninstallAppsCallback(
                    result
                ))
            }

            "isHasSdCardPermission" -> {
                // Result is handed to SdCardPermissionTask inside the IO coroutine, so any answer
                // comes from there.
                CoroutineScope(Dispatchers.IO).launch {
                    SdCardPermissionTask(result)
                }
            }

            "isHasSmsPermission" -> {
                // Same hand-off as the SD-card check, with SmsPermissionTask receiving result.
                CoroutineScope(Dispatchers.IO).launch {
                    SmsPermissionTask(result)
                }
            }
            "getWxFileSize" -> {
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // The scan needs an activity, so it runs only while one is attached; without
                        // one the call gets the error below.
                        activity?.let { act ->
                            WxTransClearUtils.startScan(
                                context,
                                act,
                                binding,
                                WxFileSizeCallback(result)
                            )
                        } ?: withContext(Dispatchers.Main) {
                            // This error is sent on Main when no activity is attached; if
                            // startScan runs, the answer comes through WxFileSizeCallback.
                            result.error("getWxFileSize Error", null, null)
                        }
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {//回到主线程
                            result.error("getWxFileSize Error", null, null)
                        }
                    }
                }
            }

            "clearWxFile" -> {
                //文件类型
                val fileType = call.argument<String>("fileType")
                // fileType may be null when the argument is missing and is passed to startClear as
                // is.
                LogHelper.d("文件类型==${fileType}")
                //异步函数 需要协程
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // Success is reported through ClearWxFileCallback, and only a thrown
                        // exception sends the error below.
                        WxTransClearUtils.startClear(
                            context,
                            fileType,
                            ClearWxFileCallback(result)
                        )
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {//回到主线程
                            result.error("clearWxFile Error", null, null)
                        }
                    }
                }
            }

            "getQQFileSize" -> {
                //异步函数 需要协程
                CoroutineScope ( Dispatchers.IO).launch {
                    try {
                        // Same shape as getWxFileSize: QqCacheCleaner.requestClear runs only with
                        // an attached activity, and QqFileSizeFailure receives result when there
                        // is none or when an exception is thrown.
                        activity?.let {
                            QqCacheCleaner.requestClear(context,it, binding, QqFileSizeCallback(result))
                        } ?: withContext(Dispatchers.Main) {
                            QqFileSizeFailure(result)
                        }
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {//回到主线程
                            QqFileSizeFailure(result)
                        }
                    }
                }
            }

            "clearQQFile" -> {
                //文件类型
                val fileType = call.argument<String>("fileType")
                LogHelper.d("文件类型==${fileType}")
                //异步函数 需要协程
                CoroutineScope ( Dispatchers.IO).launch {
                    try {
                        // The clear is answered through ClearQqFileCallback, and
                        // ClearQqFileFailure is used only if an exception is thrown.
                        QqCacheCleaner.startClear(context, fileType, ClearQqFileCallback(
                            result
                        ))
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {//回到主线程
                            ClearQqFileFailure(result)
                        }
                    }
                }
            }

            "clearApkList" -> {
                val fileList = call.argument<String>("fileList")
                CoroutineScope(Dispatchers.IO).launch {
                    // this@FlutterCleanUtilPlugin passes the plugin itself, because a bare this
                    // inside launch would be the coroutine scope.
                    ClearApkListTask(fileList, this@FlutterCleanUtilPlugin,result)
                }
            }

            "clearMsgListByType" -> {
                val clearType = call.argument<String>("clearType")
                CoroutineScope(Dispatchers.IO).launch {
                    // clearType may be null and is passed on unchanged together with the plugin
                    // and result.
                    ClearMsgListByTypeTask(clearType, this@FlutterCleanUtilPlugin,result)
                }
            }

            "getPhoneCacheFile" ->{
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val appManager = AppManager()
                        // The activity may be null here, and the answer comes through
                        // PhoneCacheFileCallback, or PhoneCacheFileFailure on an exception.
                        appManager.getPhoneCacheFile(context, activity, PhoneCacheFileCallback(
                            result
                        ))
                    }catch (e: Exception){
                        withContext(Dispatchers.Main){
                            PhoneCacheFileFailure(result)
                        }
                    }
                }
            }

            "clearCacheFileByType" -> {
                val clearType = call.argument<String>("clearType")
                CoroutineScope(Dispatchers.IO).launch {
                    // Same hand-off as clearMsgListByType, using ClearCacheFileByTypeTask.
                    ClearCacheFileByTypeTask(clearType, this@FlutterCleanUtilPlugin,result)
                }
            }

            "getMsgListSize" -> {
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // The activity field is read when the coroutine runs, so it may be null if
                        // the activity detached after the call arrived.
                        SmsClearUtils
                            .loadAndCountSms(activity, MsgListSizeCallback(result))
                    }catch (e: Exception){
                        withContext(Dispatchers.Main){
                            MsgListSizeFailure(result)
                        }
                    }
                }
            }

            "requestStoragePermission" -> {
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val appManager = AppManager()
                        // This storage-permission request goes through
                        // AppManager.requestUsagePermission, and StoragePermissionCallback
                        // receives result.
                        appManager.requestUsagePermission(context, activity, StoragePermissionCallback(
                            result
                        ))
                    }catch (e: Exception){
                        withContext(Dispatchers.Main){
                            StoragePermissionFailure(result)
                        }
                    }
                }
            }

            else -> {
                // Any name not matched above is reported back as not implemented.
                result.notImplemented()
            }
        }
    }

    /**
     * Restores the activity-side fields that onDetachedFromActivityForConfigChanges cleared;
     * onAttachedToActivity assigns binding again.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        this.binding = binding
        onAttachedToActivity(binding)
    }
}
