/*
 * Finds removable files in an app's storage and reports them grouped by category key. startWXClear
 * picks one of two routes: a java.io.File walk of the package directory under Android/data, or a
 * walk of a granted DocumentFile tree. Each route runs in a coroutine on Dispatchers.IO. Both
 * start from defaultFilePaths, add per-user entries for each MicroMsg subfolder that looks like a
 * user folder, then scan each entry under its key. Each found file is posted to the Handler and
 * its size added to a shared per-key total; backResult gets each key's files and total on the main
 * thread, and -122 ends the run.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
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

/**
 * Holds no mutable state of its own: each startWXClear call builds its own size map and its own
 * path map, so two runs never share totals or user entries.
 */
object WeChatCacheCleaner {
    /**
     * Only the keys are consulted: a MicroMsg subfolder counts as a user folder when at least four
     * of its direct subdirectories carry one of these seven names.
     */
    private val ROOT_DIR_KEYS = mapOf(
        "bizimg" to "",
        "image" to "",
        "image2" to "",
        "draft" to "",
        "emoji" to "",
        "music" to "",
        "package" to ""
    )

    /**
     * Walks the tree depth-first and appends every non-empty file that passes the suffix filter to
     * one shared list, reporting each one to onFile as it is found. A null resultList starts a
     * new list; recursive calls pass it on so that all levels fill the same list.
     */
    private fun scanDocumentFiles(
        dir: DocumentFile,
        resultList: ArrayList<DocumentFile>?,
        key: String,
        suffix: List<String>?,
        onFile: (String, Long, String) -> Unit
    ): List<DocumentFile> {
        val found = resultList ?: ArrayList()
        val files = dir.listFiles()
        files.forEach {
            if (it.isDirectory) {
                // Under WX_OTHER_CACHE_KEY, directories named sns or finder are skipped at any
                // depth. getUserFilePaths gives cache/<user>/sns and cache/<user>/finder their own
                // keys, so those files are not also counted under the other-cache key.
                if (key != "WX_OTHER_CACHE_KEY" || (it.name != "sns" && it.name != "finder")) {
                    scanDocumentFiles(it, found, key, suffix, onFile)
                }
            } else if (it.length() > 0) {
                // Empty files never reach this point, and a file whose name is null is skipped.
                val name = it.name
                if (name != null) {
                    // A suffix matches anywhere in the name, not only at the end: with [".jpg"],
                    // both a.jpg and a.jpg.tmp match, while a.png does not.
                    if (!suffix.isNullOrEmpty()) {
                        var matched = false
                        suffix.forEach { suffixStr ->
                            if (name.contains(suffixStr)) {
                                matched = true
                                // return@forEach ends only this lambda call, so later suffixes are
                                // still tested; once matched is true that no longer changes the
                                // outcome, and the file is added once.
                                return@forEach
                            }
                        }
                        if (matched) {
                            found.add(it)
                            // The label is ../../ followed by the bare file name; the folder the
                            // file came from is not part of it.
                            onFile(key, it.length(), "../../$name")
                        }
                    } else {
                        // A null or empty suffix list accepts every non-empty file.
                        found.add(it)
                        onFile(key, it.length(), "../../$name")
                    }
                }
            }
        }
        return found
    }

    /**
     * Same depth-first walk as scanDocumentFiles, but over java.io.File, listing each level
     * through FileSizeUtils.listFilesInDir; the label passed to onFile includes the parent path.
     */
    private fun scanFiles(
        dir: File,
        resultList: ArrayList<File>?,
        key: String,
        suffix: List<String>?,
        onFile: (String, Long, String) -> Unit
    ): List<File> {
        val found = resultList ?: ArrayList()
        FileSizeUtils.listFilesInDir(dir).forEach {
            if (it.isDirectory) {
                if (key != "WX_OTHER_CACHE_KEY" || (it.name != "sns" && it.name != "finder")) {
                    scanFiles(it, found, key, suffix, onFile)
                }
            } else if (it.length() > 0) {
                if (!suffix.isNullOrEmpty()) {
                    val name = it.name
                    // Stops at the first matching suffix, so a file that matches two suffixes is
                    // added and reported once.
                    for (suffixStr in suffix) {
                        if (name.contains(suffixStr)) {
                            found.add(it)
                            // Label example: parent /storage/emulated/0/Pictures/WeiXin and name
                            // a.jpg give ..//storage/emulated/0/Pictures/WeiXin/a.jpg when the
                            // parent path is absolute.
                            onFile(key, it.length(), "../" + it.parent + "/" + name)
                            break
                        }
                    }
                } else {
                    found.add(it)
                    onFile(key, it.length(), "../" + it.parent + "/" + it.name)
                }
            }
        }
        return found
    }

    /**
     * Appends to the list already stored under key, or stores a new one-element list, so one key
     * gathers several FilePath entries in insertion order.
     */
    private fun HashMap<String, ArrayList<FilePath>>.addFilePath(key: String, filePath: FilePath) {
        if (containsKey(key)) {
            get(key)?.add(filePath)
        } else {
            put(key, arrayListOf(filePath))
        }
    }

    /** Adds every path of [other] after the ones already stored under the same key. */
    private fun HashMap<String, ArrayList<FilePath>>.addFilePaths(other: Map<String, List<FilePath>>) =
        other.forEach { (key, list) -> list.forEach { addFilePath(key, it) } }

    /**
     * Adds size to the running total for key, starting from size when the key is absent. It
     * returns size itself, not the new total, so callers pass on the single file's length.
     * Example: a stored total of 300 and a size of 200 store 500 and return 200.
     */
    private fun ConcurrentHashMap<String, Long>.accumulateSize(key: String, size: Long): Long {
        val total = get(key)
        if (total != null) {
            put(key, total + size)
        } else {
            put(key, size)
        }
        return size
    }

    /**
     * type 2 scans the package directory under Android/data through java.io.File. Any other type
     * scans the document tree granted for uri. Returns the scan job, or null when nothing starts;
     * in that case the reason goes to mHandle, followed by -122.
     */
    fun <T> startWXClear(
        type: Int,
        context: Context,
        uri: Uri,
        otherClear: Map<String, String>?,
        mHandle: Handler?,
        backResult: (String, CopyOnWriteArrayList<T>, Long) -> Unit
    ): Job? {
        // A fresh map per call; whichever route runs adds each reported file's length to it under
        // that file's key.
        val sizeMap = ConcurrentHashMap<String, Long>()
        val sdcardPath = Environment.getExternalStorageDirectory().absoluteFile.absolutePath
        if (type == 2) {
            // Route 2 reads the package directory directly with java.io.File, relative to the
            // external storage root.
            val file = File(sdcardPath, "Android/data/com.tencent.mm/")
            if (file.exists() && file.isDirectory) {
                // The Job comes from a new scope on Dispatchers.IO, so the caller can cancel it.
                // It completes only after the backResult launches started inside it have run,
                // because those are its children.
                return CoroutineScope(Dispatchers.IO).launch {
                    clearWXFile(
                        file,
                        mHandle,
                        otherClear,
                        sdcardPath,
                        sizeMap,
                        backResult
                    )
                }
            } else {
                // -113 carries the reason as a string, and -122 follows, as on the other routes.
                mHandle?.sendMessage(mHandle.obtainMessage(-113, "没找到微信存储目录,可能没安装3"))
                mHandle?.sendEmptyMessage(-122)
            }
        } else {
            // A null tree reports -121 and -122 and returns null at once.
            val treeFile = DocumentFile.fromTreeUri(context, uri)
            if (treeFile == null) {
                mHandle?.sendMessage(mHandle.obtainMessage(-121, "没有微信目录权限"))
                mHandle?.sendEmptyMessage(-122)
                return null
            } else if (treeFile.isDirectory && treeFile.exists()) {
                return CoroutineScope(Dispatchers.IO).launch {
                    clearDocumentTree(
                        treeFile,
                        mHandle,
                        otherClear,
                        sdcardPath,
                        sizeMap,
                        backResult
                    )
                }
            } else {
                // A tree that exists as a grant but is not an existing directory also reports
                // -121, with its own text.
                mHandle?.sendMessage(mHandle.obtainMessage(-121, "没找到微信存储目录,可能没安装"))
                mHandle?.sendEmptyMessage(-122)
            }
        }
        // Reached only from the failure branches that did not return on their own.
        return null
    }

    /**
     * Read-only view of ROOT_DIR_KEYS, used by both scan routes to detect user folders.
     */
    val rootDirKeys: Map<String, String>
        get() = ROOT_DIR_KEYS

    /**
     * Each read builds a new map, so user entries merged in during one scan never carry over into
     * the next.
     */
    val defaultFilePaths: HashMap<String, ArrayList<FilePath>>
        get() {
            val map = HashMap<String, ArrayList<FilePath>>()
            // Entries with isData false are resolved against the external storage root; entries
            // with isData true are resolved inside the scanned package directory or tree.
            map.addFilePath(
                "WX_IMAGE_KEY", FilePath(
                    false,
                    "tencent/micromsg/WeiXin",
                    arrayListOf(".jpg", ".png", ".gif")
                )
            )
            map.addFilePath(
                "WX_IMAGE_KEY",
                FilePath(false, "Pictures/WeiXin", arrayListOf(".jpg", ".png", ".gif"))
            )
            // Videos also go under WX_IMAGE_KEY as separate entries for the same two folders, so
            // each folder is scanned twice with different filters and both results land in one
            // list.
            map.addFilePath(
                "WX_IMAGE_KEY",
                FilePath(false, "tencent/micromsg/WeiXin", arrayListOf(".mp4"))
            )
            map.addFilePath("WX_IMAGE_KEY", FilePath(false, "Pictures/WeiXin", arrayListOf(".mp4")))

            map.addFilePath(
                "WX_MP4_KEY",
                FilePath(true, "MicroMsg/hbstoryvideo", arrayListOf(".mp4"))
            )
            map.addFilePath(
                "WX_MP4_KEY",
                FilePath(true, "MicroMsg/card/video", arrayListOf(".mp4"))
            )
            map.addFilePath(
                "WX_MP4_KEY",
                FilePath(true, "files/weishi_video_lut", arrayListOf(".mp4"))
            )

            // A null suffix list keeps every non-empty file in the folder.
            map.addFilePath(
                "WX_FILE_KEY",
                FilePath(true, "MicroMsg/Download", null)
            )

            // Covers the whole cache folder except subfolders named sns or finder, which the
            // scanners skip for this key only.
            map.addFilePath(
                "WX_OTHER_CACHE_KEY",
                FilePath(true, "cache", null)
            )
            map.addFilePath(
                "WX_CACHE_KEY",
                FilePath(true, "MicroMsg/FailMsgFileCache", null)
            )
            map.addFilePath(
                "WX_CACHE_KEY",
                FilePath(true, "MicroMsg/wxacache", null)
            )
            map.addFilePath(
                "WX_CACHE_KEY",
                FilePath(true, "MicroMsg/xlog", null)
            )
            map.addFilePath(
                "WX_CACHE_KEY",
                FilePath(true, "MicroMsg/appbrand/appBrandXnetModelCache", null)
            )
            map.addFilePath(
                "WX_CACHE_KEY",
                FilePath(true, "MicroMsg/tbs", null)
            )
            map.addFilePath(
                "WX_CACHE_KEY",
                FilePath(true, "MicroMsg/.tmp", null)
            )
            map.addFilePath(
                "WX_CACHE_KEY",
                FilePath(true, "files/txrtmp", null)
            )
            map.addFilePath(
                "WX_CACHE_KEY",
                FilePath(true, "MicroMsg/CDNTemp", null)
            )
            return map
        }

    /**
     * Builds the per-user entries for one folder name, nine under MicroMsg and two under cache.
     * Every entry is isData, so it is resolved inside the package directory or tree. Example:
     * userDir abc gives MicroMsg/abc/video and cache/abc/sns, among others.
     */
    fun getUserFilePaths(userDir: String): HashMap<String, ArrayList<FilePath>> {
        val map = HashMap<String, ArrayList<FilePath>>()
        map.addFilePath(
            "WX_MP4_KEY",
            FilePath(
                true,
                "MicroMsg/$userDir/video",
                arrayListOf(".mp4")
            )
        )
        map.addFilePath(
            "WX_MP4_KEY",
            FilePath(
                true,
                "MicroMsg/$userDir/music",
                arrayListOf(".mp4")
            )
        )
        map.addFilePath(
            "WX_FILE_KEY",
            FilePath(
                true,
                "MicroMsg/$userDir/attachment",
                null
            )
        )
        map.addFilePath(
            "WX_EMOJI_CACHE_KEY",
            FilePath(
                true,
                "MicroMsg/$userDir/emoji",
                null
            )
        )
        // image2 and image both go to WX_CHAT_IMAGE_KEY, so backResult receives their files in one
        // list.
        map.addFilePath(
            "WX_CHAT_IMAGE_KEY",
            FilePath(
                true,
                "MicroMsg/$userDir/image2",
                null
            )
        )
        map.addFilePath(
            "WX_CHAT_IMAGE_KEY",
            FilePath(
                true,
                "MicroMsg/$userDir/image",
                null
            )
        )
        map.addFilePath(
            "WX_MP3_KEY",
            FilePath(
                true,
                "MicroMsg/$userDir/voice",
                null
            )
        )
        map.addFilePath(
            "WX_MP3_KEY",
            FilePath(
                true,
                "MicroMsg/$userDir/voice2",
                null
            )
        )
        map.addFilePath(
            "WX_COLLECT_CACHE_KEY",
            FilePath(
                true,
                "MicroMsg/$userDir/favorite",
                null
            )
        )
        map.addFilePath(
            "WX_SNS_CACHE_KEY",
            FilePath(
                true,
                "cache/$userDir/sns",
                null
            )
        )
        map.addFilePath(
            "WX_FRIENDS_CACHE_KEY",
            FilePath(
                true,
                "cache/$userDir/finder",
                null
            )
        )
        return map
    }

    /**
     * Posts one message with code -120 whose object is a FileMsg of key, label and size. The
     * scanners pass the single file's length, as returned by accumulateSize.
     */
    fun sendFileMsg(size: Long, name: String, key: String, mHandle: Handler?) {
        mHandle?.sendMessage(
            mHandle.obtainMessage(
                -120,
                FileMsg(key, name, size)
            )
        )
    }

    /**
     * Runs with the launched coroutine as receiver, so every async and launch below is a child of
     * the Job that startWXClear returns.
     */
    private suspend fun <T> CoroutineScope.clearWXFile(
        fileDir: File,
        mHandle: Handler?,
        otherClear: Map<String, String>?,
        sdcardPath: String,
        sizeMap: ConcurrentHashMap<String, Long>,
        backResult: (String, CopyOnWriteArrayList<T>, Long) -> Unit
    ) {
        // Without read access nothing is scanned; only -121 and then -122 are sent.
        if (fileDir.canRead()) {
            // paths is this run's own copy, and user entries are merged into it before any scan
            // starts.
            val paths = defaultFilePaths
            val microMsg = File(fileDir.absolutePath, "MicroMsg")
            if (microMsg.exists() && microMsg.isDirectory) {
                // A folder holding at least four known subfolders is taken as a user folder
                microMsg.listFiles()?.forEach {
                    var needClear = false
                    if (it.isDirectory) {
                        var keyCount = 0
                        it.listFiles()?.forEach {
                            if (it.isDirectory) {
                                if (rootDirKeys.containsKey(it.name)) {
                                    keyCount++
                                }
                            }
                            // Checked after each child, so once four names are counted the
                            // remaining children only set the flag again. Example: image, image2,
                            // emoji and draft give four; image, voice and music give only two,
                            // since voice is not a key.
                            if (keyCount >= 4) {
                                needClear = true
                                return@forEach
                            }
                        }
                    }
                    if (needClear) {
                        // This user's entries are appended after the default ones under the same
                        // keys.
                        paths.addFilePaths(getUserFilePaths(it.name))
                    }
                }
            }
            // map is used only to visit every key, and the list it builds is discarded. Keys
            // present in otherClear are skipped and get no backResult call.
            paths.map { entry ->
                if (otherClear == null || !otherClear.containsKey(entry.key)) {
                    // Collects the files from all entries of this key, so each key yields one
                    // backResult call.
                    val foundFiles = CopyOnWriteArrayList<File>()
                    entry.value.forEach { value ->
                        if (value.isData) {
                            var tempFile: File? = fileDir
                            // Walks one name per level from fileDir: MicroMsg/xlog looks up
                            // MicroMsg among fileDir's children, then xlog inside it. A missing
                            // level leaves tempFile null, and the safe calls keep the later levels
                            // null, so the entry is skipped.
                            value.path.split(File.separator).forEach {
                                tempFile = tempFile?.listFiles()?.firstOrNull { child -> child.name == it }
                                if (tempFile == null) {
                                    return@forEach
                                }
                            }
                            val dir = tempFile
                            if (dir != null && dir.isDirectory) {
                                // The scan runs on IO and is awaited at once, so entries are
                                // scanned one after another, not in parallel.
                                foundFiles.addAll(async(Dispatchers.IO) {
                                    scanFiles(
                                        dir,
                                        null,
                                        entry.key,
                                        value.suffix
                                    ) { key, size, name ->
                                        sendFileMsg(sizeMap.accumulateSize(key, size), name, key, mHandle)
                                    }
                                }.await())
                            }
                        } else {
                            // Non-data entries are resolved against the external storage root.
                            val canClearFile = File(sdcardPath, value.path)
                            if (canClearFile.exists()) {
                                if (canClearFile.canRead()) {
                                    if (canClearFile.isDirectory) {
                                        foundFiles.addAll(async(Dispatchers.IO) {
                                            scanFiles(
                                                canClearFile,
                                                null,
                                                entry.key,
                                                value.suffix
                                            ) { key, size, name ->
                                                sendFileMsg(sizeMap.accumulateSize(key, size), name, key, mHandle)
                                            }
                                        }.await())
                                    } else {
                                        // A plain file is added as it is, without a -120 message
                                        // and without adding its length to sizeMap.
                                        foundFiles.add(canClearFile)
                                    }
                                } else {
                                    // An unreadable path is skipped, and the only trace is a line
                                    // printed to standard output.
                                    println("无SD卡存储权限")
                                }
                            }
                        }
                    }
                    try {
                        var size = 0L
                        // A key whose scans reported nothing is sent with size 0.
                        if (sizeMap.containsKey(entry.key)) {
                            size = sizeMap[entry.key]!!
                        }
                        // backResult runs later on the main thread and this loop does not wait for
                        // it, so -122 can be posted before some of those calls have run.
                        launch(Dispatchers.Main) {
                            backResult(
                                entry.key,
                                foundFiles as CopyOnWriteArrayList<T>,
                                size
                            )
                        }
                    } catch (e: Exception) {
                        mHandle?.sendMessage(mHandle.obtainMessage(-121, "请检查代码，参数错误"))
                    }
                }
            }
        } else {
            mHandle?.sendMessage(mHandle.obtainMessage(-121, "没有微信目录权限"))
        }
        // Sent once at the end of every run, after a finished scan or a read failure.
        mHandle?.sendEmptyMessage(-122)
    }

    /**
     * Follows the same steps as clearWXFile, but data entries are found inside the granted tree
     * and non-data entries are read through java.io.File only when all-files access is granted.
     */
    private suspend fun <T> CoroutineScope.clearDocumentTree(
        treeFile: DocumentFile,
        mHandle: Handler?,
        otherClear: Map<String, String>?,
        sdcardPath: String,
        sizeMap: ConcurrentHashMap<String, Long>,
        backResult: (String, CopyOnWriteArrayList<T>, Long) -> Unit
    ) {
        if (treeFile.canRead()) {
            val paths = defaultFilePaths
            // MicroMsg is looked up by exact name among the tree's direct children.
            val microMsg = if (treeFile.isDirectory) {
                treeFile.listFiles().firstOrNull { it.name == "MicroMsg" }
            } else {
                null
            }
            if (microMsg != null && microMsg.isDirectory) {
                // A folder holding at least four known subfolders is taken as a user folder
                microMsg.listFiles().forEach {
                    var needClear = false
                    if (it.isDirectory) {
                        var keyCount = 0
                        it.listFiles().forEach {
                            if (it.isDirectory) {
                                if (rootDirKeys.containsKey(it.name)) {
                                    keyCount++
                                }
                            }
                            if (keyCount >= 4) {
                                needClear = true
                                return@forEach
                            }
                        }
                    }
                    if (needClear) {
                        val name = it.name
                        // A DocumentFile name can be null; a null or empty name adds no user
                        // entries.
                        if (!TextUtils.isEmpty(name)) {
                            paths.addFilePaths(getUserFilePaths(name!!))
                        }
                    }
                }
            }
            paths.map { entry ->
                if (otherClear == null || !otherClear.containsKey(entry.key)) {
                    val foundFiles = CopyOnWriteArrayList<DocumentFile>()
                    entry.value.forEach { value ->
                        if (value.isData) {
                            var canClearTree: DocumentFile? = treeFile
                            value.path.split(File.separator).forEach {
                                // A step into a non-directory also ends the walk with null, just
                                // as a missing name does.
                                canClearTree = canClearTree?.let { dir ->
                                    if (dir.isDirectory) dir.listFiles().firstOrNull { child -> child.name == it } else null
                                }
                                if (canClearTree == null) {
                                    return@forEach
                                }
                            }
                            val docDir = canClearTree
                            if (docDir != null && docDir.isDirectory) {
                                foundFiles.addAll(async(Dispatchers.IO) {
                                    scanDocumentFiles(
                                        docDir,
                                        null,
                                        entry.key,
                                        value.suffix
                                    ) { key, size, name ->
                                        sendFileMsg(sizeMap.accumulateSize(key, size), name, key, mHandle)
                                    }
                                }.await())
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // Non-data entries are read only on Android 11 (R) or later with
                            // all-files access. Below R they are skipped without any message.
                            if (Environment.isExternalStorageManager()) {
                                val canClearFile = File(sdcardPath, value.path)
                                if (canClearFile.exists()) {
                                    if (canClearFile.canRead()) {
                                        if (canClearFile.isDirectory) {
                                            async(Dispatchers.IO) {
                                                scanFiles(
                                                    canClearFile,
                                                    null,
                                                    entry.key,
                                                    value.suffix
                                                ) { key, size, name ->
                                                    sendFileMsg(sizeMap.accumulateSize(key, size), name, key, mHandle)
                                                }
                                            }.await().forEach {
                                                // Each found File is wrapped with
                                                // DocumentFile.fromFile, so the list keeps a single
                                                // element type for backResult.
                                                foundFiles.add(DocumentFile.fromFile(it))
                                            }
                                        } else {
                                            foundFiles.add(DocumentFile.fromFile(canClearFile))
                                        }
                                    } else {
                                        // An unreadable path is skipped, and the only trace is a
                                        // printed line that names the path.
                                        println("无" + value.path + "存储权限")
                                    }
                                }
                            } else {
                                println("无SD卡存储权限")
                            }
                        }
                    }
                    try {
                        var size = 0L
                        if (sizeMap.containsKey(entry.key)) {
                            size = sizeMap[entry.key]!!
                        }
                        // As in clearWXFile, the main-thread call is not awaited before the loop
                        // moves to the next key.
                        launch(Dispatchers.Main) {
                            backResult(
                                entry.key,
                                foundFiles as CopyOnWriteArrayList<T>,
                                size
                            )
                        }
                    } catch (e: Exception) {
                        mHandle?.sendMessage(mHandle.obtainMessage(-121, "请检查代码，参数错误"))
                    }
                }
            }
        } else {
            mHandle?.sendMessage(mHandle.obtainMessage(-121, "没有微信目录权限"))
        }
        // Sent once at the end of every run, whether the tree was scanned or could not be read.
        mHandle?.sendEmptyMessage(-122)
    }
}
