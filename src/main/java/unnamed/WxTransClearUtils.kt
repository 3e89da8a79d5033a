/*
 * Singleton that scans a folder under Android/data for cache files and deletes the categories the
 * user picks. startScan gets storage access and runs a scan, which hands skippedKeys and the
 * main-thread handler to startWXClear; its callback stores each key's files and size and, for the
 * three keys in clearBeans, updates the bean and appends an entry to fileList. The handler's -122
 * message sends fileList as JSON to the callback saved by startScan. startClear must follow a
 * scan, since it deletes only the lists already held in cacheLists for the requested keys, then
 * reports the bytes freed.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.DocumentsContract
import android.util.Log
import com.allevo.clean.flutter_clean_util.R
import com.allevo.clean.flutter_clean_util.bean.FileMsg
import com.allevo.clean.flutter_clean_util.bean.QQClearBean
import com.allevo.clean.flutter_clean_util.bean.QQOrWxFileBean
import com.didichuxing.doraemonkit.util.ConvertUtils
import com.didichuxing.doraemonkit.util.LogUtils
import com.didichuxing.doraemonkit.util.ToastUtils
import com.google.gson.Gson
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.PluginRegistry
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object WxTransClearUtils {


    /**
     * Read only by the handler's -120 branch; while true, FileMsg sizes are not added to
     * totalSize.
     */
    private var isCancelled = false
    /**
     * Shared byte count: -120 messages add FileMsg sizes, and startClear resets it, fills it from
     * selected beans and subtracts deleted bytes.
     */
    private var totalSize = 0L

    private var isClearing = false

    /**
     * Per-key file lists from the latest scan, which startClear deletes from and empties.
     */
    private val cacheLists = ConcurrentHashMap<String, List<Any>>()
    private val sizeByKey = HashMap<String, Long>()
    /**
     * Each scan clears this first, so it holds only entries from the latest scan; a key reported
     * twice gives two entries.
     */
    val fileList = mutableListOf<QQOrWxFileBean>()
    private var clearJob: Job? = null


    /**
     * Handed to startWXClear with every scan; none of these keys is in clearBeans, so results for
     * them are never listed or cleared.
     */
    private val skippedKeys = mapOf(
        WX_CHAT_IMAGE_KEY to "",
        WX_IMAGE_KEY to "",
        WX_MP4_KEY to "",
        WX_MP3_KEY to "",
        WX_FILE_KEY to "",
        WX_COLLECT_CACHE_KEY to ""
    )

    /**
     * The only categories that reach fileList or can be selected for clearing; their beans are
     * changed in place by scans and startClear, so fileSize and select persist across calls.
     */
    private val clearBeans = mapOf(
        WX_CACHE_KEY to QQClearBean(
            R.drawable.drawableResId,
            "垃圾文件",
            "不含聊天记录，建议清理",
            fileType = WX_CACHE_KEY
        ),

        WX_EMOJI_CACHE_KEY to QQClearBean(
            R.drawable.drawableResId,
            "缓存表情",
            "浏览聊天记录产生的表情",
            fileType = WX_EMOJI_CACHE_KEY
        ),
        WX_OTHER_CACHE_KEY to QQClearBean(
            R.drawable.drawableResId,
            "其它缓存",
            "浏览小程序，公众号产生",
            fileType = WX_OTHER_CACHE_KEY
        )
    )

    /**
     * Set by startScan; the -122 branch calls it with fileList JSON and then clears it, and the
     * denial and no-pick paths send "[]" through it.
     */
    private var clearCallback: ClearResultCallback? = null


    /**
     * Bound to the main looper, so every message is handled on the UI thread; it returns false in
     * every branch.
     */
    @SuppressLint("HandlerLeak")
    private val handler = Handler(Looper.getMainLooper()) { msg: Message ->
        when (msg.what) {
            -120 -> {
                if (isCancelled) {
                    return@Handler false
                }
                val fileMsg = msg.obj
                if (fileMsg is FileMsg) {
                    totalSize += fileMsg.sizeFile
                }
            }
            -122 -> {
                // This sum only feeds the log line; the callback receives the JSON list.
                var sum = 0L
                clearBeans.forEach {
                    sum += it.value.fileSize
                }
                LogHelper.d("总文件大小=" + ConvertUtils.byte2FitMemorySize(sum, 2))

                // Serialized at message time, so entries added after this point are not in the
                // result.
                val json = Gson().toJson(fileList)
                LogHelper.d("fileList=$json")
                clearCallback?.onResult(json)
                // Cleared so a later -122 without a new startScan sends nothing.
                clearCallback = null
            }

            -121 -> {
                // msg.obj must be a String here, or the cast throws on the main thread.
                ToastUtils.showShort(msg.obj as String)
            }

            -113 -> {
                ToastUtils.showShort(msg.obj as String)

            }

            else -> {

            }
        }

        false
    }

    /**
     * Mode 1 scan over a document tree URI, used by startScan on API 30 and above.
     */
    private fun scanDocumentTree(context: Context, uri: Uri) {
        fileList.clear()

        WeChatCacheCleaner.startWXClear(
            1,
            context, uri, skippedKeys, handler
        ) { key, result, size ->
            cacheLists[key] = result
            sizeByKey[key] = size
            // Keys outside clearBeans are stored in cacheLists and sizeByKey but never listed.
            if (clearBeans.containsKey(key)) {
                val bean = clearBeans[key]
                bean?.state = 0
                bean?.fileSize = size
                LogUtils.i("文件大小===${bean?.title}$size")


                // An entry needs both a bean and a non-null title.
                var file: QQOrWxFileBean? = null
                if (bean != null) {
                    val title = bean.title
                    if (title != null) {
                        file = QQOrWxFileBean(title, size, bean.fileType)
                    }
                }
                if (file != null) {
                    fileList.add(file)
                }
            }


        }

    }


    /**
     * Same storage and listing as scanDocumentTree, but asks startWXClear for mode 2; startScan
     * uses it below API 30.
     */
    private fun scanFileTree(context: Context, uri: Uri) {
        fileList.clear()
        WeChatCacheCleaner.startWXClear(
            2,
            context, uri, skippedKeys, handler
        ) { key, result, size ->
            cacheLists[key] = result
            sizeByKey[key] = size
            if (clearBeans.containsKey(key)) {
                val bean = clearBeans[key]
                bean?.state = 0
                bean?.fileSize = size
                LogUtils.i("文件大小===${bean?.title}$size")
                ConvertUtils.byte2FitMemorySize(size, 2)

                var file: QQOrWxFileBean? = null
                if (bean != null) {
                    val title = bean.title
                    if (title != null) {
                        file = QQOrWxFileBean(title, size, bean.fileType)
                    }
                }
                if (file != null) {
                    fileList.add(file)
                }

            }

        }

    }

    private const val WX_CHAT_IMAGE_KEY = "WX_CHAT_IMAGE_KEY"
    private const val WX_IMAGE_KEY = "WX_IMAGE_KEY"
    private const val WX_MP4_KEY = "WX_MP4_KEY"
    private const val WX_MP3_KEY = "WX_MP3_KEY"
    private const val WX_FILE_KEY = "WX_FILE_KEY"
    private const val WX_COLLECT_CACHE_KEY = "WX_COLLECT_CACHE_KEY"
    private const val WX_CACHE_KEY = "WX_CACHE_KEY"
    private const val WX_EMOJI_CACHE_KEY = "WX_EMOJI_CACHE_KEY"
    private const val WX_OTHER_CACHE_KEY = "WX_OTHER_CACHE_KEY"

    /**
     * Runs deletion on an IO coroutine and reports bytes freed as a decimal string. A null
     * fileTypes fails the !! check; an empty string splits to one empty key that matches no bean,
     * so the coroutine still runs and reports "0".
     */
    fun startClear(context: Context, fileTypes: String?, callBackWx: ClearResultCallback) {
        val types = fileTypes?.split(",")
        if (types!!.isEmpty()) {
            return
        }

        // Only the keys of this call are selected; earlier picks are dropped first.
        clearBeans.values.forEach { it.select = 0 }
        // Each listed key that names a bean marks it selected; unknown keys change nothing and
        // duplicates just set select again.
        types.forEachIndexed { _, type ->
            for (index in 0 until clearBeans.size) {
                if (clearBeans.containsKey(type)) {
                    LogHelper.d("itType===$type")
                    val bean = clearBeans[type] ?: break
                    bean.select = 1
                    break
                }

            }
        }

        clearJob = CoroutineScope(Dispatchers.IO).launch {
            // The total starts as the selected beans' fileSize sum and drops by each deleteFile
            // result. For example, 500 selected with deletes returning 300 leaves 200, and the 300
            // freed are passed to callBackWx.
            this@WxTransClearUtils.totalSize = 0L
            isClearing = true
            // A selected key absent from cacheLists adds neither files nor its bean's fileSize.
            val selected =
                async(Dispatchers.IO) {
                    mutableListOf<Any>().apply {
                        cacheLists.forEach { (key, value) ->
                            if (clearBeans.containsKey(key)) {
                                val bean = clearBeans[key]!!
                                if (bean.select == 1) {
                                    this.addAll(value)
                                    this@WxTransClearUtils.totalSize += bean.fileSize
                                }
                            }
                        }
                    }
                }.await()
            LogUtils.e("可清理数据量：${this@WxTransClearUtils.totalSize}")
            // Snapshot taken before any delete, so the freed amount is this minus what remains at
            // the end.
            val cleanable = totalSize
            async(Dispatchers.IO) {
                selected.forEach {
                    // Deletes items one by one in list order; each returned byte count lowers the
                    // total, and the new total is posted to handler with code 110.
                    this@WxTransClearUtils.totalSize -= FileSizeUtils.deleteFile(context, it)


                    handler.sendMessage(
                        handler.obtainMessage(
                            110,
                            totalSize
                        )
                    )

                }
            }.await()
            // Selected keys get empty lists while bean.fileSize keeps the scanned value, so a
            // second clear of a 300-byte key without a rescan sums 300, deletes nothing and
            // reports 0.
            for ((k, v) in clearBeans) {
                if (v.select == 1) {
                    cacheLists[k] = mutableListOf()
                    sizeByKey[k] = 0L
                }
            }
            isClearing = false
            LogUtils.i("清理完成,共清理=${cleanable - totalSize}")
            // Called from the IO coroutine, not the main looper.
            callBackWx.onResult((cleanable - totalSize).toString())


        }
    }

    /**
     * Receives fileList JSON or "[]" from startScan, and the bytes freed from startClear.
     */
    interface ClearResultCallback {
        fun onResult(result: String)
    }

    /**
     * On API 30 and above it scans at once if hasUriPermission accepts the fixed tree URI,
     * otherwise asks for permission and opens the system folder picker; below API 30 it asks for
     * permission and then scans a tree URI directly.
     */
    fun startScan(
        context: Context,
        activity: Activity,
        binding: ActivityPluginBinding?,
        callBackWx: ClearResultCallback
    ) {
        clearCallback = callBackWx

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val ROOT_DIR_URL =
                "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.tencent.mm/document/primary%3AAndroid%2Fdata%2Fcom.tencent.mm"
            val isContainUri = FileSizeUtils.hasUriPermission(context, ROOT_DIR_URL)

            if (isContainUri) {
                val uri = Uri.parse(ROOT_DIR_URL)
                scanDocumentTree(context, uri)

            } else {
                val storagePermissionRequester = PermissionRequester()
                storagePermissionRequester.request(activity) { isGranted ->
                    if (isGranted) {
                        val ROOT_DIR_URL =
                            "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.tencent.mm/document/primary%3AAndroid%2Fdata%2Fcom.tencent.mm"
                        val initUri = Uri.parse(ROOT_DIR_URL)
                        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                        intent.putExtra(
                            DocumentsContract.EXTRA_INITIAL_URI,
                            initUri
                        )

                        // Requests read, write and persistable access to the tree the user picks.
                        intent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        )
                        // The request code 10008 ties this picker result to the listener below;
                        // results with other codes pass through untouched.
                        activity.startActivityForResult(intent, 10008)
                        // lateinit lets the listener remove itself from inside its own lambda.
                        lateinit var listener: PluginRegistry.ActivityResultListener
                        listener = PluginRegistry.ActivityResultListener { requestCode: Int, _: Int, data: Intent? ->
                            if (requestCode == 10008) {
                                // One pick answers one request, so the listener goes.
                                binding?.removeActivityResultListener(listener)
                                val treeUri = data?.data
                                if (treeUri != null) {
                                    try {
                                        // If persisting access throws, the error is only logged,
                                        // and neither a scan nor a callback follows.
                                        activity.contentResolver.takePersistableUriPermission(
                                            treeUri,
                                            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        )

                                        scanDocumentTree(context, initUri)
                                    } catch (e: Exception) {
                                        Log.e("MainActivity", "Error while persisting URI permission: ${e.message}")
                                    }

                                } else {
                                    // No folder picked: nothing is scanned.
                                    clearCallback?.onResult("[]")
                                }
                            }
                            // Returning false leaves the result unhandled, so other listeners
                            // still see it.
                            return@ActivityResultListener false
                        }
                        // With a null binding no listener is registered, so the picker result
                        // never reaches this code and the callback is never called.
                        binding?.addActivityResultListener(listener)
                    } else {
                        LogHelper.d("权限被拒绝")
                        // Denial answers with an empty JSON array, the same format as a scan's
                        // list.
                        clearCallback?.onResult("[]")
                    }
                }
            }

        } else {
            val storagePermissionRequester = PermissionRequester()
            storagePermissionRequester.request(activity) { isGranted ->
                if (isGranted) {
                    // Below API 30 the scan uses this URI with no picker and no persisted grant.
                    val rootUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.tencent.mm")

                    scanFileTree(context, rootUri)
                } else {
                    LogHelper.d("权限被拒绝")
                    clearCallback?.onResult("[]")
                }
            }
        }

    }
}
