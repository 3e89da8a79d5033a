/*
 * Finds removable QQ files on external storage, grouped by category key, and reports them through
 * a Handler and a result callback. clearQQFile is the entry point. It takes the category table
 * from getQQFilePaths and resolves each entry either inside the app data root or under the
 * external storage root. The data root is opened as a plain File when api is 2, or as a
 * DocumentFile tree from the uri otherwise. Each entry is walked with scanFiles or
 * scanDocumentFiles; every hit feeds addSize, which totals bytes per key in one map shared by the
 * job, and sendFileMessage, which posts a -110 message. When a key is done, backResult gets its
 * list and total on the main thread, a separate pass collects .slk files for QQ_MP3_KEY, and -112
 * closes the run.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import androidx.documentfile.provider.DocumentFile
import com.allevo.clean.flutter_clean_util.bean.FileMsg
import com.allevo.clean.flutter_clean_util.bean.FilePath
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import unnamed.FileSizeUtils.listFilesInDir

/**
 * QQ清理
 */
object QQClearUtils {

    /**
     * 扫描文件夹，遍历出所有文件返回
     * @param file DocumentFile 需要扫描的文件夹
     * @param list ArrayList<DocumentFile>?  扫描出的文件集合
     * @param type String type类型
     * @param suffix 需要扫描的后缀名称列表
     * @param onFileFound (String, Long,String) -> Unit) 回调
     * @return List<DocumentFile>
     */
    private fun scanDocumentFiles(
        file: DocumentFile,
        list: ArrayList<DocumentFile>?,
        type: String,
        suffix: List<String>?,
        onFileFound: (String, Long, String) -> Unit
    ): List<DocumentFile> {
        // Top-level calls pass null and get a fresh list. Recursive calls pass the same list down,
        // so every nested match lands in the one list returned at the end, and the recursive
        // call's return value can be ignored.
        val files = list ?: ArrayList()
        // Depth-first walk: each subdirectory is descended into as soon as it is met, so list
        // order follows the listing order of each directory.
        for (f in file.listFiles()) {
            if (f.isDirectory) {
                scanDocumentFiles(f, files, type, suffix, onFileFound)
            } else {
                // Zero-length files are never collected, counted or reported, whatever their name.
                if (f.length() > 0) {
                    // A document whose name is null is skipped, since both the suffix test and the
                    // reported path need the name.
                    f.name?.let { name ->
                        if (suffix.isNullOrEmpty()) {
                            // With no suffix list, QQ_MP3_KEY is the one type that still filters:
                            // only names containing .slk pass. Every other type takes all
                            // non-empty files.
                            if (type == "QQ_MP3_KEY") {
                                if (name.contains(".slk")) {
                                    files.add(f)
                                    // Only the bare name is reported behind a fixed "../../"
                                    // prefix, e.g. voice.slk becomes ../../voice.slk.
                                    onFileFound(type, f.length(), "../../$name")
                                }
                            } else {
                                files.add(f)
                                onFileFound(type, f.length(), "../../$name")
                            }
                        } else {
                            // Matching uses contains, not endsWith, and is case-sensitive. With
                            // [".png", ".jpg", ".gif"], both a.jpg and a.jpg.bak match, while
                            // A.JPG does not.
                            if (suffix.any { name.contains(it) }) {
                                files.add(f)
                                onFileFound(type, f.length(), "../../$name")
                            }
                        }
                    }

                }
            }

        }
        // Returns the caller's list when one was passed in, otherwise the list created above, now
        // holding every match in the subtree.
        return files
    }


    /**
     * 扫描文件夹，遍历出所有文件返回
     * @param file File 需要扫描的文件夹
     * @param list ArrayList<File>?  扫描出的文件集合
     * @param type String type类型
     * @param suffix 需要扫描的后缀名称列表
     * @param onFileFound (String, Long,String) -> Unit) 回调
     * @return List<File>
     */
    private fun scanFiles(
        file: File,
        list: ArrayList<File>?,
        type: String,
        suffix: List<String>?,
        onFileFound: (String, Long, String) -> Unit
    ): List<File> {
        // Same accumulation rule as scanDocumentFiles: null starts a new list, and recursion
        // shares it, so the top-level call returns every match below file.
        val files = list ?: ArrayList()
        // Children come from FileSizeUtils.listFilesInDir, and each directory among them is walked
        // recursively into the same list.
        for (f in listFilesInDir(file)) {
            if (f.isDirectory) {
                scanFiles(f, files, type, suffix, onFileFound)
            } else {
                // Empty files are skipped before any filter, so they never reach the list, the
                // size map or the handler.
                if (f.length() > 0) {
                    if (suffix.isNullOrEmpty()) {
                        // With a null or empty suffix list, QQ_MP3_KEY keeps only names containing
                        // .slk, and every other type keeps every non-empty file.
                        if (type == "QQ_MP3_KEY") {
                            if (f.name.contains(".slk")) {
                                files.add(f)
                                // The reported path is "../" followed by the parent path, a slash
                                // and the name. For a file x.slk in directory p, the string is
                                // ../p/x.slk.
                                onFileFound(type, f.length(), "../${f.parent}/${f.name}")
                            }
                        } else {
                            files.add(f)
                            onFileFound(type, f.length(), "../${f.parent}/${f.name}")
                        }
                    } else {
                        //扫描指定后缀的文件
                        if (suffix.any { f.name.contains(it) }) {
                            // Same contains-based, case-sensitive test as in scanDocumentFiles, so
                            // x.mp4 and x.mp4.tmp both pass for [".mp4"].
                            files.add(f)
                            onFileFound(type, f.length(), "../${f.parent}/${f.name}")
                        }
                    }
                }
            }

        }
        return files
    }

    /**
     * 添加QQ文件路径
     * @param key String 类型
     * @param filePath FilePath filepath
     * @param hashMap HashMap<String, ArrayList<FilePath>>
     */
    private fun addFilePath(
        key: String,
        filePath: FilePath,
        hashMap: HashMap<String, ArrayList<FilePath>>
    ) {
        // On the first use of a key, a one-element list is created, and later calls append to it.
        // Entries under one key keep the order in which getQQFilePaths adds them, and nothing
        // stops the same path being added twice.
        if (hashMap.containsKey(key)) {
            hashMap[key]?.add(filePath)
        } else {
            hashMap[key] = arrayListOf(filePath)
        }
    }

    /**
     * 叠加Size
     * @param type String,
     * @param size Long
     * @param sizeByKey ConcurrentHashMap<String, Long>
     * @return Long 传入的大小
     */
    private fun addSize(
        type: String,
        size: Long,
        sizeByKey: ConcurrentHashMap<String, Long>
    ): Long {
        // Adds size to the running total for type, creating the entry when it is absent. Example:
        // with {QQ_CACHE_KEY=100}, adding 50 leaves 150 in the map.
        sizeByKey.apply {
            if (containsKey(type)) {
                val value = get(type)
                if (value != null) {
                    put(type, value + size)
                    // The value returned is the size passed in, not the new total, so in the
                    // example above the caller gets 50. sendFileMessage therefore reports per-file
                    // sizes while the map holds the sum.
                    return size
                }
            }
            // Reached when the key is absent (or maps to null), so the entry starts at this file's
            // size.
            put(type, size)
        }
        return size
    }

    /**
     * 发送文件消息
     * @param size Long 长度
     * @param path String 路径
     * @param key String 选择类型
     * @param mHandler Handler?
     */
    private fun sendFileMessage(
        size: Long, path: String,
        key: String, mHandler: Handler?
    ) {
        // With a null handler nothing is sent. Otherwise a message with what -110, carrying
        // FileMsg(key, path, size), is posted to the handler's queue once per matching file.
        mHandler?.run {
            sendMessage(obtainMessage(-110, FileMsg(key, path, size)))
        }
    }

    /**
     * clear qq
     * @param api Int
     * @param context Context
     * @param uri Uri
     * @param keepQQs Map<String, String>?
     * @param mHandler Handler?
     * @param backResult ((String, CopyOnWriteArrayList<T>, Long) -> Unit)
     * @return Job?
     */
    fun <T> clearQQFile(
        api: Int,
        context: Context,
        uri: Uri,
        keepQQs: Map<String, String>?,
        mHandler: Handler?,
        backResult: ((String, CopyOnWriteArrayList<T>, Long) -> Unit)
    ): Job? {
        // Byte totals per category key, shared by every scan in the job. Each key's total is read
        // right after that key's entries finish, and QQ_MP3_KEY's after its own pass.
        val sizeByKey = ConcurrentHashMap<String, Long>()
        // External storage root. Entries whose flag is false are resolved against it by relative
        // path.
        val sdPath =
            Environment.getExternalStorageDirectory().absoluteFile.absolutePath //获取外存目录
        // api 2 reads the app data directory as a plain File, and any other value opens the uri as
        // a DocumentFile tree. The branches differ in what T holds: File objects here,
        // DocumentFile objects in the other branch.
        if (api == 2) {
            val fileMedia =
                File(sdPath, "Android/data/com.tencent.mobileqq/")
            // The existence and directory check runs before any coroutine starts; if it fails, no
            // job is created.
            if (fileMedia.exists() && fileMedia.isDirectory) {
                // All scanning happens in this one IO coroutine. Its Job is returned so the caller
                // can cancel or join it, and the main-thread callbacks launched inside are its
                // children.
                return CoroutineScope(Dispatchers.IO).launch {  //通知扫描文件
                    // An existing but unreadable directory sends -111 with a text, skips all
                    // scanning, and still falls through to the final -112.
                    if (!fileMedia.canRead()) {
                        mHandler?.run {
                            sendMessage(obtainMessage(-111, "没有QQ目录权限"))
                        }
                    } else {
                        // getQQFilePaths builds a new HashMap on each call, so the order of keys,
                        // and therefore of backResult calls, is not fixed.
                        getQQFilePaths().forEach { entry ->
                            //判断是否跳过
                            if (null != keepQQs && keepQQs.containsKey(entry.key)) {
                                // A key present in keepQQs is skipped entirely: no scan, no size
                                // and no callback. Only the keys of keepQQs are checked; its
                                // values are never read.
                                return@forEach
                            }
                            // One list per key collects the results of all that key's path entries
                            // and is handed to backResult as it is.
                            val fileList = CopyOnWriteArrayList<T>()
                            entry.value.forEach {
                                // Entries flagged isData are resolved below the app data
                                // directory. The rest are resolved under sdPath and must exist and
                                // be readable.
                                if (it.isData) {
                                    //当前目录继续向下找目录
                                    val dataDir: File? = it.path.split(File.separator)
                                        .fold<String, File?>(initial = fileMedia) { dir, name ->
                                            dir?.takeIf {
                                                // The fold descends one path segment at a time from
                                                // fileMedia, finding each segment by exact name
                                                // among the current directory's children. For
                                                // Tencent/MobileQQ/photo it goes fileMedia, Tencent,
                                                // MobileQQ, photo; a missing segment gives null and
                                                // the entry is skipped.
                                                it.isDirectory
                                            }?.listFiles()?.find { file ->
                                                file.name == name
                                            }
                                        }
                                    // Only a resolved directory is scanned; a plain file at the
                                    // end of the path is ignored here.
                                    if (null != dataDir && dataDir.isDirectory) {
                                        // async followed at once by await means the scans run one
                                        // after another inside this coroutine, not in parallel.
                                        // The list handed over holds File objects.
                                        fileList.addAll(
                                            async(Dispatchers.IO) {
                                                // Each hit adds to sizeByKey under entry.key and
                                                // posts its own -110 message.
                                                scanFiles(
                                                    dataDir, null, entry.key,
                                                    it.suffix,
                                                    onFileFound = { type, size, path ->
                                                        //叠加文件大小
                                                        val result = addSize(type, size, sizeByKey)
                                                        sendFileMessage(result, path, type, mHandler)
                                                    }
                                                )
                                            }.await() as MutableList<T>
                                        )
                                    }
                                } else {
                                    //获取文件夹或者文件
                                    val dir = File(sdPath, it.path)
                                    // A missing path adds nothing and logs nothing; an unreadable
                                    // one only prints a line.
                                    if (dir.exists()) {
                                        if (dir.canRead()) {
                                            if (dir.isDirectory) {
                                                // A directory is walked with scanFiles, whose hits
                                                // count toward the key's total.
                                                fileList.addAll(
                                                    async(Dispatchers.IO) {
                                                        scanFiles(
                                                            dir, null, entry.key,
                                                            it.suffix,
                                                            onFileFound = { type, size, path ->
                                                                //叠加文件大小
                                                                val result =
                                                                    addSize(type, size, sizeByKey)
                                                                sendFileMessage(
                                                                    result,
                                                                    path,
                                                                    type,
                                                                    mHandler
                                                                )
                                                            }
                                                        )
                                                    }.await() as MutableList<T>
                                                )
                                            } else {
                                                // A single file is added directly without going
                                                // through addSize or sendFileMessage. It appears in
                                                // the list but not in allSize, and no -110 is sent
                                                // for it.
                                                fileList.add(dir as T)
                                            }
                                        } else {
                                            println("无SD卡存储权限")
                                        }
                                    }
                                }

                            }
                            // The total is read after every entry of the key has been awaited, so
                            // it covers all of them; a key with no hits reports 0.
                            try {
                                //回调
                                val allSize: Long =
                                    if (sizeByKey.containsKey(entry.key)) sizeByKey[entry.key]!! else 0L
                                // backResult runs on the main thread in a child coroutine. The IO
                                // loop does not wait for it and moves on to the next key.
                                launch(Dispatchers.Main) {
                                    backResult.invoke(entry.key, fileList, allSize)
                                }
                            } catch (e: Exception) {
                                // Any exception from reading the total or launching the callback
                                // becomes a -111 message instead of ending the job.
                                mHandler?.run {
                                    sendMessage(
                                        obtainMessage(
                                            -111,
                                            "请检查代码，参数错误"
                                        )
                                    )
                                }
                            }
                        }
                        //判断是否要跳过MP3
                        if (null == keepQQs || !keepQQs.containsKey("QQ_MP3_KEY")) {
                            //全部遍历
                            val fileList = CopyOnWriteArrayList<T>()
                            // QQ_MP3_KEY has no entry in getQQFilePaths. It is collected here from
                            // Tencent/MobileQQ under the data root, using the same name-by-name
                            // lookup, unless keepQQs holds that key.
                            val dataDir: File? = "Tencent/MobileQQ".split(File.separator)
                                .fold<String, File?>(initial = fileMedia) { dir, name ->
                                    dir?.takeIf {
                                        it.isDirectory
                                    }?.listFiles()?.find { file ->
                                        file.name == name
                                    }
                                }
                            if (null != dataDir && dataDir.isDirectory) {
                                // Only children whose names parse as a Long are scanned, e.g.
                                // 12345678 but not photo or head. toLongOrNull also accepts a
                                // leading minus sign.
                                dataDir.listFiles()?.forEach {
                                    //遍历数字命名的目录
                                    if (null != it.name.toLongOrNull()) {
                                        val dir: File = it
                                        fileList.addAll(
                                            async(Dispatchers.IO) {
                                                // A null suffix with type QQ_MP3_KEY makes scanFiles
                                                // keep only names containing .slk.
                                                scanFiles(
                                                    dir, null,
                                                    "QQ_MP3_KEY",
                                                    null,
                                                    onFileFound = { type, size, path ->
                                                        //叠加文件大小
                                                        val result = addSize(type, size, sizeByKey)
                                                        sendFileMessage(result, path, "QQ_MP3_KEY", mHandler)
                                                    }
                                                )
                                            }.await() as MutableList<T>
                                        )
                                    }
                                }
                            }
                            // Delivered like any other key: the total is read after the pass, then
                            // passed to backResult on the main thread, with 0 when nothing
                            // matched.
                            try {
                                //回调
                                val allSize: Long = if (sizeByKey.containsKey("QQ_MP3_KEY"))
                                    sizeByKey["QQ_MP3_KEY"]!! else 0L
                                launch(Dispatchers.Main) {
                                    backResult.invoke("QQ_MP3_KEY", fileList, allSize)
                                }
                            } catch (e: Exception) {
                                mHandler?.run {
                                    sendMessage(
                                        obtainMessage(
                                            -111,
                                            "请检查代码，参数错误"
                                        )
                                    )
                                }
                            }
                        }
                    }
                    // -112 is sent from this coroutine after every callback has been launched,
                    // whether or not they have run yet. It also follows the unreadable-root -111.
                    mHandler?.run {
                        sendEmptyMessage(-112)
                    }
                }
            } else {
                // No job was started: the handler gets -113 with a text and then -112, and null is
                // returned below.
                mHandler?.run {
                    sendMessage(
                        obtainMessage(
                            -113,
                            "没找到QQ存储目录,可能没安装"
                        )
                    )
                    sendEmptyMessage(-112)
                }
            }
        } else {
            // Any api other than 2 opens uri as a document tree. A null result gives -111 then
            // -112, and null is returned without starting a job.
            val fileMedia = DocumentFile.fromTreeUri(context, uri)
            if (null == fileMedia) {
                mHandler?.run {
                    sendMessage(obtainMessage(-111, "没有QQ目录权限"))
                    sendEmptyMessage(-112)
                }
                return null
            }
            // Same structure as the File branch, but the data root and every data entry are
            // DocumentFiles, so every list here holds DocumentFile objects.
            if (fileMedia.isDirectory && fileMedia.exists()) {
                return CoroutineScope(Dispatchers.IO).launch {  //通知扫描文件
                    // An unreadable tree sends -111 and skips scanning, but the job still ends
                    // with -112.
                    if (!fileMedia.canRead()) {
                        mHandler?.run {
                            sendMessage(obtainMessage(-111, "没有QQ目录权限"))
                        }
                    } else {
                        getQQFilePaths().forEach { entry ->
                            //判断是否跳过
                            if (null != keepQQs && keepQQs.containsKey(entry.key)) {
                                // keepQQs keys are skipped exactly as in the File branch.
                                return@forEach
                            }
                            val fileList = CopyOnWriteArrayList<T>()
                            entry.value.forEach {
                                if (it.isData) {
                                    //当前目录继续向下找目录
                                    val dataDir: DocumentFile? = it.path.split(File.separator)
                                        .fold<String, DocumentFile?>(initial = fileMedia) { dir, name ->
                                            dir?.takeIf {
                                                // Same name-by-name descent as in the File branch:
                                                // each step lists the current tree directory's
                                                // children and compares names, and a null at any
                                                // step ends in null.
                                                it.isDirectory
                                            }?.listFiles()?.find { file ->
                                                file.name == name
                                            }
                                        }
                                    if (null != dataDir && dataDir.isDirectory) {
                                        fileList.addAll(
                                            async(Dispatchers.IO) {
                                                // Hits are reported with only their name behind
                                                // ../../, unlike the File scanner's parent-based
                                                // path.
                                                scanDocumentFiles(dataDir,
                                                    null, entry.key,
                                                    it.suffix,
                                                    onFileFound = { type, size, path ->
                                                        //叠加文件大小
                                                        val result = addSize(type, size, sizeByKey)
                                                        sendFileMessage(result, path, type, mHandler)
                                                    }
                                                )
                                            }.await() as MutableList<T>
                                        )
                                    }
                                } else {
                                    // Non-data entries are read as plain files under sdPath only
                                    // on Android 11 (R) or later with all-files access granted.
                                    // Below R they add nothing, and without the grant only a line
                                    // is printed.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        //Android11 以上判断读取存储的权限
                                        if (Environment.isExternalStorageManager()) {
                                            //获取文件夹或者文件
                                            //判断是否有存储权限
                                            val dir = File(sdPath, it.path)
                                            if (dir.exists()) {
                                                if (dir.canRead()) {
                                                    if (dir.isDirectory) {
                                                        LogHelper.log("获取DIR文件：" + dir.absolutePath)
                                                        // File results are wrapped with
                                                        // DocumentFile.fromFile, so this key's list holds
                                                        // DocumentFile objects like the data entries.
                                                        fileList.addAll(
                                                            async(Dispatchers.IO) {
                                                                scanFiles(
                                                                    dir, null, entry.key,
                                                                    it.suffix,
                                                                    onFileFound = { type, size, path ->
                                                                        //叠加文件大小
                                                                        val result =
                                                                            addSize(
                                                                                type,
                                                                                size,
                                                                                sizeByKey
                                                                            )
                                                                        sendFileMessage(
                                                                            result,
                                                                            path,
                                                                            type,
                                                                            mHandler
                                                                        )
                                                                    }
                                                                )
                                                            }.await().map { itFile ->
                                                                DocumentFile.fromFile(itFile)
                                                            } as MutableList<T>
                                                        )
                                                    } else {
                                                        // As in the File branch, a single file is added
                                                        // without counting its size or sending -110.
                                                        LogHelper.log("获取文件：" + dir.absolutePath)
                                                        fileList.add(
                                                            DocumentFile.fromFile(dir) as T
                                                        )
                                                    }
                                                } else {
                                                    println("无" + it.path + "存储权限")
                                                }
                                            }
                                        } else {
                                            println("无SD卡存储权限")
                                        }
                                    }
                                }
                            }
                            // Same delivery as the File branch: the total is read after all
                            // entries, defaulting to 0, and backResult runs on the main thread.
                            try {
                                //回调
                                val allSize: Long =
                                    if (sizeByKey.containsKey(entry.key)) sizeByKey[entry.key]!! else 0L
                                launch(Dispatchers.Main) {
                                    backResult.invoke(entry.key, fileList, allSize)
                                }
                            } catch (e: Exception) {
                                mHandler?.run {
                                    sendMessage(
                                        obtainMessage(
                                            -111,
                                            "请检查代码，参数错误"
                                        )
                                    )
                                }
                            }
                        }
                        //判断是否要跳过MP3
                        if (null == keepQQs || !keepQQs.containsKey("QQ_MP3_KEY")) {
                            //全部遍历
                            val fileList = CopyOnWriteArrayList<T>()
                            // The MP3 pass mirrors the File branch, looking up Tencent/MobileQQ
                            // inside the tree.
                            val dataDir: DocumentFile? = "Tencent/MobileQQ".split(File.separator)
                                .fold<String, DocumentFile?>(initial = fileMedia) { dir, name ->
                                    dir?.takeIf {
                                        it.isDirectory
                                    }?.listFiles()?.find { file ->
                                        file.name == name
                                    }
                                }
                            if (null != dataDir && dataDir.isDirectory) {
                                dataDir.listFiles().forEach {
                                    // Children with a null name are skipped; the rest must have a
                                    // name that parses as a Long to be scanned.
                                    it.name?.let { name ->
                                        //遍历数字命名的目录
                                        if (null != name.toLongOrNull()) {
                                            val dir: DocumentFile = it
                                            fileList.addAll(
                                                async(Dispatchers.IO) {
                                                    // Type QQ_MP3_KEY with a null suffix makes
                                                    // scanDocumentFiles keep only names containing .slk.
                                                    scanDocumentFiles(dir,
                                                        null,
                                                        "QQ_MP3_KEY",
                                                        null,
                                                        onFileFound = { type, size, path ->
                                                            //叠加文件大小
                                                            val result = addSize(type, size, sizeByKey)
                                                            sendFileMessage(result, path, type, mHandler)
                                                        }
                                                    )
                                                }.await() as MutableList<T>
                                            )
                                        }
                                    }

                                }
                            }
                            try {
                                //回调
                                val allSize: Long = if (sizeByKey.containsKey("QQ_MP3_KEY"))
                                    sizeByKey["QQ_MP3_KEY"]!! else 0L
                                launch(Dispatchers.Main) {
                                    backResult.invoke("QQ_MP3_KEY", fileList, allSize)
                                }
                            } catch (e: Exception) {
                                mHandler?.run {
                                    sendMessage(
                                        obtainMessage(
                                            -111,
                                            "请检查代码，参数错误"
                                        )
                                    )
                                }
                            }
                        }
                    }
                    // Final -112, sent after the key loop and the MP3 pass, or after the
                    // unreadable-root -111.
                    mHandler?.run {
                        sendEmptyMessage(-112)
                    }
                }
            } else {
                // The tree root is missing or is not a directory. This branch sends -111 rather
                // than the -113 used by the File branch, then -112, and null is returned below.
                mHandler?.run {
                    sendMessage(
                        obtainMessage(
                            -111,
                            "没找到QQ存储目录,可能没安装"
                        )
                    )
                    sendEmptyMessage(-112)
                }
            }
        }
        // Reached only when no scan job was started; -112 has still been sent after the reason.
        return null
    }


    /**
     * 获取QQ的相关数据
     * @return HashMap<String, ArrayList<FilePath>>
     */
    fun getQQFilePaths(): HashMap<String, ArrayList<FilePath>> {
        // A new map is built on every call, keyed by category. Each FilePath holds the isData
        // flag, a relative path and an optional suffix list, where null means every non-empty
        // file.
        val hashMap = HashMap<String, ArrayList<FilePath>>()
        //相机拍的照片或者chat聊天的照片
        addFilePath(
            "QQ_CHAT_IMAGE_KEY",
            FilePath(
                true,
                "files/ae/camera/capture", arrayListOf(".png", ".jpg", ".gif")
            ),
            hashMap
        )
        //相机拍的照片或者chat聊天的照片
        addFilePath(
            "QQ_CHAT_IMAGE_KEY",
            FilePath(
                true,
                "Tencent/MobileQQ/photo",
                arrayListOf(".png", ".jpg", ".gif")
            ),
            hashMap
        )
        //长图文件夹
        addFilePath(
            "QQ_CHAT_IMAGE_KEY",
            FilePath(
                true,
                "Tencent/MobileQQ/aio_long_shot",
                arrayListOf(".png", ".jpg", ".gif")
            ),
            hashMap
        )
        // QQ_CHAT_IMAGE_KEY ends up with four directories, each limited to names containing .png,
        // .jpg or .gif.
        addFilePath(
            "QQ_CHAT_IMAGE_KEY",
            FilePath(
                true,
                "Tencent/MobileQQ/thumb",
                arrayListOf(".png", ".jpg", ".gif")
            ),
            hashMap
        )
        //移动端手机保存的相机图片
        addFilePath(
            "QQ_SAVE_IMAGE_KEY",
            FilePath(
                true,
                "Tencent/QQ_Images", arrayListOf(".png", ".jpg", ".gif")
            ),
            hashMap
        )
        // QQ_Images is listed twice: below the data root as Tencent with isData true, and under
        // external storage as tencent with isData false. The data-root lookup compares names
        // exactly.
        addFilePath(
            "QQ_SAVE_IMAGE_KEY",
            FilePath(
                false,
                "tencent/QQ_Images",
                arrayListOf(".png", ".jpg", ".gif")
            ),
            hashMap
        )
        // QQ表情
        addFilePath(
            "QQ_PHIZ_IMAGE_KEY",
            FilePath(
                true,
                "Tencent/MobileQQ/.emotionsm",
                arrayListOf(".png", ".jpg", ".gif")
            ),
            hashMap
        )
        //视频文件夹
        addFilePath(
            "QQ_MP4_KEY",
            FilePath(
                true,
                "Tencent/MobileQQ/shortvideo",
                arrayListOf(".mp4")
            ),
            hashMap
        )
        //MP3~需要特殊进行判定

        //文件接收路径和文件夹
        addFilePath(
            "QQ_FILE_KEY",
            FilePath(
                true,
                "Tencent/QQfile_recv", null
            ),
            hashMap
        )
        //文件接收路径和文件夹
        addFilePath(
            "QQ_FILE_KEY",
            FilePath(
                false,
                "tencent/QQfile_recv", null
            ),
            hashMap
        )
        //QQ缓存文件
        addFilePath(
            "QQ_CACHE_KEY",
            FilePath(true, "cache", null),
            hashMap
        )
        //QQ空间图片缓存
        addFilePath(
            "QQ_CACHE_KEY",
            FilePath(true, "qzone/imageV2", null),
            hashMap
        )
        //QQ空间缓存
        addFilePath(
            "QQ_CACHE_KEY",
            FilePath(true, "qzone/zip_cache", null),
            hashMap
        )
        //QQ空间缓存
        addFilePath(
            "QQ_CACHE_KEY",
            FilePath(true, "qzone/video_cache", null),
            hashMap
        )
        //QQ空间图片缓存
        addFilePath(
            "QQ_CACHE_KEY",
            FilePath(true, "qzone/head_drop_operaion", null),
            hashMap
        )
        //QQ聊天图片缓存
        addFilePath(
            "QQ_CACHE_KEY",
            FilePath(true, "Tencent/MobileQQ/chatpic/chatthumb", null),
            hashMap
        )
        //Tencent下缓存
        addFilePath(
            "QQ_CACHE_KEY",
            FilePath(true, "Tencent/MobileQQ/hotpic", null),
            hashMap
        )
        // Tencent下缓存
        addFilePath(
            "QQ_CACHE_KEY",
            FilePath(true, "Tencent/QQ_Collection/pic", null),
            hashMap
        )
        //QQ图片缓存
        addFilePath(
            "QQ_IMAGE_CACHE_KEY",
            FilePath(true, "Tencent/MobileQQ/diskcache", null),
            hashMap
        )
        //Tencent下缓存
        addFilePath(
            "QQ_IMAGE_CACHE_KEY",
            FilePath(true, "Tencent/QQ_Collection/pic", null),
            hashMap
        )
        //QQ图片缓存
        addFilePath(
            "QQ_IMAGE_CACHE_KEY",
            FilePath(true, "Tencent/MobileQQ/.vipicon", null),
            hashMap
        )

        //QQ图片缓存
        addFilePath(
            "QQ_IMAGE_PHOTO_CACHE_KEY",
            FilePath(true, "files/tencent/MobileQQ/head/_hd", null),
            hashMap
        )
        //QQ图片缓存
        addFilePath(
            "QQ_IMAGE_PHOTO_CACHE_KEY",
            FilePath(true, "Tencent/MobileQQ/.pendant", null),
            hashMap
        )
        //QQ图片缓存
        addFilePath(
            "QQ_IMAGE_PHOTO_CACHE_KEY",
            FilePath(true, "Tencent/MobileQQ/head", null),
            hashMap
        )
        //QQ图片缓存
        addFilePath(
            "QQ_IMAGE_PHOTO_CACHE_KEY",
            FilePath(true, "Tencent/MobileQQ/portrait", null),
            hashMap
        )
        //群聊缓存图片
        addFilePath(
            "QQ_IMAGE_PHOTO_CACHE_KEY",
            FilePath(true, "Tencent/MobileQQ/troopphoto/tmp", null),
            hashMap
        )
        // Resulting table: QQ_CHAT_IMAGE_KEY 4 entries, QQ_SAVE_IMAGE_KEY 2, QQ_PHIZ_IMAGE_KEY 1,
        // QQ_MP4_KEY 1, QQ_FILE_KEY 2, QQ_CACHE_KEY 8, QQ_IMAGE_CACHE_KEY 3,
        // QQ_IMAGE_PHOTO_CACHE_KEY 5. Tencent/QQ_Collection/pic appears under both QQ_CACHE_KEY
        // and QQ_IMAGE_CACHE_KEY, so its files are listed and counted in each.
        return hashMap
    }


}
