package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.documentfile.provider.DocumentFile
import com.allevo.clean.flutter_clean_util.bean.FileBean
import com.allevo.clean.flutter_clean_util.bean.SmsDataBean
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Storage and SMS helpers of the clean jobs: listing, deleting and loading files, apps, images and
 * SMS, and the URI and runtime permission checks.
 */
object FileSizeUtils {

    /** The children of a folder; none when it cannot be read. */
    fun listFilesInDir(dir: File): List<File> = dir.listFiles()?.toList() ?: emptyList()

    /**
     * Deletes a File or a DocumentFile, a folder with its content, and returns the bytes of the
     * files it removed.
     */
    fun deleteFile(context: Context, file: Any): Long = when (file) {
        is File -> deleteDocument(DocumentFile.fromFile(file))
        is DocumentFile -> deleteDocument(file)
        else -> 0L
    }

    private fun deleteDocument(doc: DocumentFile): Long {
        val childBytes = if (doc.isDirectory) doc.listFiles().sumOf { deleteDocument(it) } else 0L
        val size = if (doc.isDirectory) 0L else doc.length()
        return childBytes + if (doc.delete()) size else 0L
    }

    /** Whether a read grant on the tree of this URI (authority and tree id) is persisted. */
    fun hasUriPermission(context: Context, uri: String): Boolean {
        val tree = Uri.parse(uri)
        return context.contentResolver.persistedUriPermissions.any {
            it.isReadPermission && it.uri.authority == tree.authority && it.uri.pathSegments.take(2) == tree.pathSegments.take(2)
        }
    }

    /** Asks for runtime permissions; result is 1 when all are granted, else 0. */
    fun requestPermissions(activity: Activity, perms: Array<String>, result: (Int) -> Unit) =
        PermissionRequester().requestRuntime(activity, perms) { result(if (it) 1 else 0) }

    /** The SMS inbox (content://sms/) into list. */
    fun loadSmsList(context: Context, list: CopyOnWriteArrayList<SmsDataBean>) {
        context.contentResolver.query(Uri.parse("content://sms/"), arrayOf("_id", "address", "date", "body"), null, null, null)?.use { c ->
            while (c.moveToNext()) {
                list.add(SmsDataBean(c.getString(c.getColumnIndexOrThrow("_id")), c.getString(c.getColumnIndexOrThrow("address")).orEmpty(),
                    c.getString(c.getColumnIndexOrThrow("date")).orEmpty(), c.getString(c.getColumnIndexOrThrow("body")).orEmpty()))
            }
        }
    }

    fun deleteSms(context: Context, id: String) {
        context.contentResolver.delete(Uri.parse("content://sms/$id"), null, null)
    }

    /** Installed apps: package, label, APK size, and the icon saved as iconDir/<package>.png. */
    fun loadAppList(context: Context, iconDir: String, list: CopyOnWriteArrayList<FileBean>) {
        val pm = context.packageManager
        for (info in pm.getInstalledPackages(0)) {
            val app = info.applicationInfo ?: continue
            val label = app.loadLabel(pm).toString()
            val icon = app.loadIcon(pm)
            val bitmap = Bitmap.createBitmap(icon.intrinsicWidth.coerceAtLeast(1), icon.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            icon.setBounds(0, 0, bitmap.width, bitmap.height)
            icon.draw(Canvas(bitmap))
            val iconFile = File(iconDir, info.packageName + ".png")
            iconFile.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val apk = File(app.sourceDir.orEmpty())
            list.add(FileBean(apk.name, apk.absolutePath, apk.length(), info.packageName, label, iconFile.absolutePath))
        }
    }

    /** Images from MediaStore. */
    fun loadImageList(context: Context, list: CopyOnWriteArrayList<FileBean>) {
        val columns = arrayOf(MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE)
        context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)?.use { c ->
            while (c.moveToNext()) {
                list.add(FileBean(c.getString(0).orEmpty(), c.getString(1).orEmpty(), c.getLong(2)))
            }
        }
    }

    /**
     * One walk of external storage: .apk files (with the archive's package name), files inside
     * folders named cache (type one), and .log and .tmp files (type two), each list stored whole.
     */
    fun loadFileList(context: Context, map: ConcurrentHashMap<String, CopyOnWriteArrayList<FileBean>>) {
        val apks = CopyOnWriteArrayList<FileBean>()
        val typeOne = CopyOnWriteArrayList<FileBean>()
        val typeTwo = CopyOnWriteArrayList<FileBean>()
        val root = Environment.getExternalStorageDirectory()
        root.walkTopDown().filter { it.isFile }.forEach {
            val bean = FileBean(it.name, it.absolutePath, it.length())
            when {
                it.name.endsWith(".apk") -> apks.add(bean.copy(apkPackageName =
                    context.packageManager.getPackageArchiveInfo(it.absolutePath, 0)?.packageName.orEmpty()))
                "cache" in it.relativeTo(root).invariantSeparatorsPath.split('/').dropLast(1) -> typeOne.add(bean)
                it.name.endsWith(".log") || it.name.endsWith(".tmp") -> typeTwo.add(bean)
            }
        }
        map[CacheKeys.getApkFileKey()] = apks
        map[CacheKeys.getCacheTypeOneKey()] = typeOne
        map[CacheKeys.getCacheTypeTwoKey()] = typeTwo
    }
}
