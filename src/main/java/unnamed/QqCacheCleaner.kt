/*
 * Scans a fixed external-storage folder for files grouped by category key and deletes the
 * categories the caller picks, reporting back through Callback. requestClear gets storage access,
 * which is a document-tree grant from Android 11 and a runtime permission before it, then runs
 * scanDocumentFiles or scanFiles. Their per-key results fill scannedFiles, sizeMap, the clearBeans
 * sizes and fileList. A main-thread handler turns messages into toasts and running size totals,
 * and on -112 it sends the JSON of fileList to the stored callback. startClear must follow a scan:
 * it selects categories from its comma list, deletes their files on an IO coroutine and reports
 * the bytes freed.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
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
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object QqCacheCleaner {
    private var clearing = false
    private var paused = false

    /**
     * Holds the last scan's files per key: File lists after scanFiles and DocumentFile lists after
     * scanDocumentFiles, hence List<Any>. startClear reads it and empties the keys it has cleared.
     */
    private val scannedFiles: ConcurrentHashMap<String, List<Any>> = ConcurrentHashMap()
    private var callback: Callback? = null
    /**
     * Byte counter shared by the handler's -110 branch and startClear. startClear resets it, adds
     * the selected categories' sizes and subtracts what each deletion frees.
     */
    private var totalSize = 0L
    private val sizeMap = HashMap<String, Long>()
    /**
     * Holds one entry per category reported by the last scan. It is emptied when each scan starts
     * and sent as JSON on -112.
     */
    private var fileList: MutableList<QQOrWxFileBean> = ArrayList()

    /**
     * Request code for the folder picker; the result listener ignores every other code.
     */
    private const val REQUEST_CODE_QQ = 10007

    /**
     * Keys passed to every scan. None of them is a clearBeans key, so they are recorded in
     * scannedFiles but never listed or selected for clearing.
     */
    private val cacheKeys = mapOf(
        "QQ_CACHE_KEY" to "",
        "QQ_IMAGE_PHOTO_CACHE_KEY" to "",
        "QQ_IMAGE_CACHE_KEY" to "",
    )

    // 聊天图片 保存图片 MP4
    private val clearBeans = mapOf(
        "QQ_CHAT_IMAGE_KEY" to QQClearBean(
            R.drawable.drawableResId,
            "聊天图片",
            "",
            fileType = "QQ_CHAT_IMAGE_KEY"
        ),
        "QQ_SAVE_IMAGE_KEY" to QQClearBean(
            R.drawable.drawableResId, "保存的图片", "",
            fileType = "QQ_SAVE_IMAGE_KEY",
        ),
        "QQ_MP4_KEY" to QQClearBean(R.drawable.drawableResId, "视频", "", fileType = "QQ_MP4_KEY"),
        "QQ_MP3_KEY" to QQClearBean(R.drawable.drawableResId, "语音", "", fileType = "QQ_MP3_KEY"),
        "QQ_FILE_KEY" to QQClearBean(R.drawable.drawableResId, "文件", "", fileType = "QQ_FILE_KEY"),
        "QQ_PHIZ_IMAGE_KEY" to QQClearBean(R.drawable.drawableResId, "表情", "", fileType = "QQ_PHIZ_IMAGE_KEY"),
    )

    /**
     * Runs on the main looper, so toasts and the -112 callback happen on the main thread whatever
     * thread posts the message.
     */
    private val handler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            -110 -> {
                if (paused) {
                    return@Handler false
                }
                if (it.obj is FileMsg) {
                    (it.obj as FileMsg).apply {
                        // Each FileMsg adds its sizeFile to totalSize.
                        totalSize += this.sizeFile
                    }
                }
            }

            -112 -> {
                // Sum of every category's last fileSize, used only for the log line.
                val total = clearBeans.values.sumOf { bean -> bean.fileSize }
                LogHelper.d("总文件大小=${ConvertUtils.byte2FitMemorySize(total, 2)}")
                // Gson turns fileList into a JSON array with one object per reported category, so
                // two reported categories give a two-element array.
                val json = Gson().toJson(fileList)
                LogHelper.d("fileList=${json}")

                callback?.onResult(json)
                // Cleared so the result goes out once per requestClear; later -112 messages find
                // no callback.
                callback = null
            }

            -111 -> {
                // obj must be a String here, or the cast throws.
                ToastUtils.showShort((it.obj as String))
            }

            -113 -> {
                ToastUtils.showShort((it.obj as String))
            }
        }
        // Returning false lets Handler.handleMessage run after this callback as well.
        return@Handler false
    }

    /**
     * 功能：扫描QQ数据目录（File）
     */
    private fun scanFiles(context: Context, path: Uri) {
        // Emptied first so the JSON holds only this scan's categories.
        fileList.clear()
        // Mode 2 with a File-typed backResult; each backResult call stores one key's file list and
        // total size.
        QQClearUtils.clearQQFile(
            2,
            context,
            path,
            cacheKeys,
            mHandler = handler,
            backResult = { key: String, list: CopyOnWriteArrayList<File>, size: Long ->
                scannedFiles[key] = list
                sizeMap[key] = size

                // 更新 beanlist
                if (clearBeans.containsKey(key)) {
                    // Only clearBeans keys update a bean: its state is reset to 0 and fileSize is
                    // set to the reported size, which startClear later adds up.
                    val bean = clearBeans[key]
                    bean?.apply {
                        state = 0
                        fileSize = size
                    }
                    LogUtils.i("文件大小===${bean?.title}${size}")
                    ConvertUtils.byte2FitMemorySize(size, 2)

                    // A list entry is made only when the bean has a title, and it carries the
                    // title, size and fileType.
                    val qqOrWXFileBean =
                        bean?.title?.let { title -> QQOrWxFileBean(title, size, bean.fileType) }
                    qqOrWXFileBean?.run {
                        fileList.add(this)
                    }
                }
            })
    }

    /**
     * 功能：扫描QQ数据目录（DocumentFile）
     */
    private fun scanDocumentFiles(context: Context, path: Uri) {
        // Works like scanFiles but uses mode 1 and DocumentFile lists, for document-tree access.
        fileList.clear()
        QQClearUtils.clearQQFile(
            1,
            context,
            path,
            cacheKeys,
            mHandler = handler,
            backResult = { key: String, list: CopyOnWriteArrayList<DocumentFile>, size: Long ->
                scannedFiles[key] = list
                sizeMap[key] = size

                // 更新 beanlist
                if (clearBeans.containsKey(key)) {
                    val bean = clearBeans[key]
                    bean?.apply {
                        state = 0
                        fileSize = size
                    }
                    LogUtils.i("文件大小===${bean?.title}${size}")

                    val qqOrWXFileBean =
                        bean?.title?.let { title -> QQOrWxFileBean(title, size, bean.fileType) }
                    qqOrWXFileBean?.run {
                        fileList.add(this)
                    }
                }
            })
    }

    private var clearJob: Job? = null

    /**
     * Needs an earlier scan: with nothing in scannedFiles no file is deleted and callBack gets
     * "0". The result goes to the callBack parameter, not to the stored callback field.
     */
    fun startClear(context: Context, fileTypes: String?, callBack: Callback) {
        // fileTypes is a comma-separated list of category keys, e.g. "QQ_MP4_KEY,QQ_FILE_KEY". A
        // null value throws at the !! below.
        val types = fileTypes?.split(",")

        if (types!!.isEmpty()) return

        // Only the categories of this call are selected; earlier picks are dropped first.
        clearBeans.values.forEach { it.select = 0 }
        // Each type is matched exactly as split, so "QQ_MP4_KEY,FOO" selects only video, and a
        // space after a comma makes that key miss.
        types.forEach { type ->
            for (i in 0 until clearBeans.size) {
                if (clearBeans.containsKey(type)) {
                    LogHelper.d("itType===${type}")
                    val qqClearBean = clearBeans[type] ?: break
                    qqClearBean.select = 1
                    break
                }
            }

        }

        // Runs on an IO thread, so callBack is invoked off the main thread.
        clearJob = CoroutineScope(Dispatchers.IO).launch {
            // Reset because the handler's -110 branch also adds to totalSize.
            totalSize = 0
            clearing = true
            // Awaited at once, so gathering finishes before deletion starts.
            val filesToDelete: MutableList<Any> = async(Dispatchers.IO) {
                val files = mutableListOf<Any>()
                scannedFiles.forEach { entry ->
                    if (clearBeans.containsKey(entry.key)) {
                        val bean = clearBeans[entry.key]
                        if (bean!!.select == 1) {
                            // Adds each file of the list rather than the list itself (addAll;
                            // += is ambiguous between the element and Iterable overloads here).
                            files.addAll(entry.value)
                            // Uses the size reported by the scan, not a fresh measurement; for
                            // example, 3,000,000 for videos plus 2,000,000 for files gives
                            // 5,000,000.
                            totalSize += bean.fileSize
                        }
                    }
                }
                files
            }.await()

            LogUtils.e("可清理数据量：${totalSize}")
            // Snapshot taken before deletion; the reported result is measured against it.
            val cleanable = totalSize
            // Deletes each file and subtracts the bytes it freed, posting the running remainder
            // after each.
            async(Dispatchers.IO) {
                filesToDelete.forEach { file ->
                    // 删除该文件，从待清理总量中扣除释放的大小
                    totalSize -= FileSizeUtils.deleteFile(context, file)
                    // 发送更新UI的消息
                    handler.sendMessage(handler.obtainMessage(110, totalSize))
                }
            }.await()

            // Selected keys are emptied, so a second startClear without a rescan deletes nothing.
            // bean.fileSize is kept, so it is added again, stays in totalSize, and the result is
            // 0.
            clearBeans.forEach {
                if (it.value.select == 1) {
                    scannedFiles[it.key] = mutableListOf()
                    sizeMap[it.key] = 0L
                }
            }
            clearing = false
            // totalSize is now the scanned total minus the bytes freed above, so the bytes freed
            // are the difference, e.g. 5,000,000 − 200,000 = 4,800,000.
            LogUtils.i("清理完成,共清理=${cleanable - totalSize}")
            callBack.onResult((cleanable - totalSize).toString())
        }
    }

    /**
     * From Android 11 (R), access goes through a document tree: an existing grant scans at once,
     * and otherwise the permission is requested and then the folder picker opens. Earlier versions
     * scan after the runtime permission. Scan results reach callBack through the handler's -112
     * branch.
     */
    fun requestClear(
        context: Context,
        activity: Activity,
        binding: ActivityPluginBinding?,
        callBack: Callback
    ) {
        // Stored for the handler and the result listener; a second call before -112 replaces it.
        callback = callBack
        // 使用 PermissionRequester 申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // When a grant is already held, the picker is skipped.
            if (FileSizeUtils.hasUriPermission(
                    context,
                    "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.tencent.mobileqq/document/primary%3AAndroid%2Fdata%2Fcom.tencent.mobileqq"
                )
            ) {
                scanDocumentFiles(
                    context,
                    Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.tencent.mobileqq/document/primary%3AAndroid%2Fdata%2Fcom.tencent.mobileqq")
                )
            } else {
                // The runtime permission comes first; the folder picker opens only once it is
                // granted.
                PermissionRequester()
                    .request(activity) { isGranted ->
                        if (isGranted) {
                            val initialUri =
                                Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.tencent.mobileqq/document/primary%3AAndroid%2Fdata%2Fcom.tencent.mobileqq")
                            // 如果权限被授予，启动 Intent.ACTION_OPEN_DOCUMENT_TREE 获取自定义文件夹权限
                            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
                                // Opens the picker at the target folder.
                                putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri)
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                            }
                            // The listener is added after the launch; the picker's result arrives
                            // later, after this callback returns.
                            activity.startActivityForResult(intent, REQUEST_CODE_QQ)
                            // 使用 ActivityResultListener 处理 onActivityResult
                            binding?.addActivityResultListener(
                                object : PluginRegistry.ActivityResultListener {
                                    override fun onActivityResult(
                                        requestCode: Int,
                                        resultCode: Int,
                                        data: Intent?
                                    ): Boolean {
                                        // Ignores results for other request codes, and returns
                                        // false so other listeners still receive them.
                                        if (requestCode == REQUEST_CODE_QQ) {
                                            // One pick answers one request, so the listener goes.
                                            binding.removeActivityResultListener(this)
                                            val resultUri = data?.data
                                            if (resultUri != null) {
                                                try {
                                                    // 获取并持久化该 URI 的读写权限
                                                    activity.contentResolver.takePersistableUriPermission(
                                                        resultUri,
                                                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                    )
                                                    // Scans the fixed tree URI through DocumentFile once
                                                    // the grant is persisted.
                                                    scanDocumentFiles(context, initialUri)
                                                } catch (e: Exception) {
                                                    // 持久化权限失败时忽略
                                                }
                                            } else {
                                                // No folder picked: nothing is scanned.
                                                callback?.onResult("[]")
                                            }
                                        }
                                        return false
                                    }
                                }
                            )
                        } else {
                            LogHelper.d("权限被拒绝")
                            // A refusal answers with an empty JSON array, the same shape as a scan
                            // result.
                            callback?.onResult("[]")
                        }
                    }
            }
        } else {
            PermissionRequester()
                .request(activity) { isGranted ->
                    if (isGranted) {
                        // Before Android 11 the File-based scan is used.
                        scanFiles(
                            context,
                            Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.tencent.mobileqq")
                        )
                    } else {
                        LogHelper.d("权限被拒绝")
                        callback?.onResult("[]")
                    }
                }
        }
    }

    /**
     * Receives the scan JSON, "[]" on refusal, or startClear's freed-byte count as a decimal
     * string.
     */
    interface Callback {
        fun onResult(result: String)
    }
}
