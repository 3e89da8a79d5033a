/*
 * Robolectric tests for the flutter_clean_util storage scans and clears. Files of known sizes are
 * written under the Device's sdcard, and the per-category byte totals that the scans answer as
 * JSON are compared with sums worked out from those sizes. Each clear answers the bytes it freed
 * as a string and deletes only its own category. The last two tests call the scanners for versions
 * below Android 11 directly, with scan idling the main looper until the returned Job completes.
 */
package unnamed

import android.net.Uri
import android.os.Looper
import com.allevo.clean.flutter_clean_util.bean.QQOrWxFileBean
import com.google.gson.Gson
import com.melrizo.tenthousands.app_wifi_flutter.Device
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class StorageCleanTest {
    private val ch = "flutter_clean_util"
    private val wx = "Android/data/com.tencent.mm/"
    private val qq = "Android/data/com.tencent.mobileqq/"

    /**
     * Creates the parent folders and writes size zero bytes.
     */
    private fun Device.file(path: String, size: Int) =
        File(sdcard, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }

    /**
     * Drops categories at zero, so expected maps list only the categories that hold bytes.
     */
    private fun sizes(json: Any?) = allSizes(json).filterValues { it > 0 }

    /** Every category's size, after checking that each category is listed once. */
    private fun allSizes(json: Any?) = Gson().fromJson(json as String, Array<QQOrWxFileBean>::class.java)
        .map { it.fileType to it.fileSize }.also { assertEquals(it.toMap().size, it.size) }.toMap()

    /** Runs a below-Android-11 scan to its end, the main looper delivering its results. */
    private fun scan(start: ((String, CopyOnWriteArrayList<File>, Long) -> Unit) -> Job?): Map<String, Long> {
        val found = mutableMapOf<String, Long>()
        // The callback keeps the last size reported for each key; start must return a Job.
        val job = start { key, _, size -> found[key] = size }!!
        // Idling the looper delivers the results posted so far, and the short sleep lets the
        // background job move on.
        while (!job.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        return found
    }

    /** WeChat files: three known subfolders plus emoji make u1 a user folder. */
    private fun Device.weChatFiles(): File {
        for (dir in listOf("image", "image2", "draft")) File(sdcard, wx + "MicroMsg/u1/$dir").mkdirs()
        file(wx + "MicroMsg/u1/emoji/e.gif", 300)
        file(wx + "cache/c.dat", 200)
        file(wx + "cache/u1/sns/s.jpg", 50)
        return file(wx + "MicroMsg/xlog/a.xlog", 100)
    }

    /** A second user folder u3 adds its emoji; a clear answers the bytes freed and deletes only the keys it names. */
    @Test
    fun wxFileSizeThenClearOfUnknownAndCacheKey() {
        val d = Device(grant = true)
        val xlog = d.weChatFiles()
        for (dir in listOf("image", "image2", "draft")) File(d.sdcard, wx + "MicroMsg/u3/$dir").mkdirs()
        d.file(wx + "MicroMsg/u3/emoji/g.gif", 30)
        d.launch()
        // Worked: the cache total of 100 is a.xlog, emoji 330 is 300 from u1 plus 30 from u3, and
        // other 200 is cache/c.dat; the 50-byte sns file is absent from these nonzero totals.
        assertEquals(mapOf("WX_CACHE_KEY" to 100L, "WX_EMOJI_CACHE_KEY" to 330L, "WX_OTHER_CACHE_KEY" to 200L),
            sizes(d.call(ch, "getWxFileSize").value))
        // An unknown key frees nothing, answers "0" and leaves the files in place.
        assertEquals("0", d.call(ch, "clearWxFile", mapOf("fileType" to "NO_SUCH_KEY")).value)
        assertTrue(xlog.exists())
        assertEquals("100", d.call(ch, "clearWxFile", mapOf("fileType" to "WX_CACHE_KEY")).value)
        assertFalse(xlog.exists())
        assertTrue(File(d.sdcard, wx + "cache/c.dat").exists() && File(d.sdcard, wx + "MicroMsg/u1/emoji/e.gif").exists())
        // A cleared category is still listed, now at 0.
        assertEquals(mapOf("WX_CACHE_KEY" to 0L, "WX_EMOJI_CACHE_KEY" to 330L, "WX_OTHER_CACHE_KEY" to 200L),
            allSizes(d.call(ch, "getWxFileSize").value))
        d.file(wx + "MicroMsg/xlog/b.xlog", 40)
        // Each call rescans the disk, so the new 40-byte log shows up.
        assertEquals(40L, allSizes(d.call(ch, "getWxFileSize").value)["WX_CACHE_KEY"])
        assertEquals("200", d.call(ch, "clearWxFile", mapOf("fileType" to "WX_OTHER_CACHE_KEY")).value)
        // Clearing other cache frees its 200 bytes but leaves the newer log in place.
        assertTrue(File(d.sdcard, wx + "MicroMsg/xlog/b.xlog").exists())
    }

    /** QQ files: received files in the data folder and under storage, chat photos, voice in numbered folders only. */
    private fun Device.qqFiles(): List<File> {
        file(qq + "Tencent/MobileQQ/photo/p.jpg", 50)
        file(qq + "Tencent/MobileQQ/photo/p.txt", 40)
        file(qq + "Tencent/MobileQQ/123456/v.slk", 30)
        file(qq + "Tencent/MobileQQ/abc/w.slk", 20)
        file(qq + "cache/c.bin", 10)
        // Both received files are returned: one in the qq data folder and one in the received
        // folder at storage level.
        return listOf(file(qq + "Tencent/QQfile_recv/doc.pdf", 500), file("tencent/QQfile_recv/x.zip", 70))
    }

    @Test
    fun qqFileSizeThenClearFileKey() {
        val d = Device(grant = true)
        val received = d.qqFiles()
        d.launch()
        // Worked: 570 is 500 plus 70 from both received folders; 50 is only p.jpg, since p.txt is
        // skipped; 30 is v.slk, since w.slk lies under abc; c.bin adds to no nonzero total.
        assertEquals(mapOf("QQ_FILE_KEY" to 570L, "QQ_CHAT_IMAGE_KEY" to 50L, "QQ_MP3_KEY" to 30L),
            sizes(d.call(ch, "getQQFileSize").value))
        assertEquals("570", d.call(ch, "clearQQFile", mapOf("fileType" to "QQ_FILE_KEY")).value)
        // Both received files are gone while the chat photo stays.
        assertTrue(received.none { it.exists() } && File(d.sdcard, qq + "Tencent/MobileQQ/photo/p.jpg").exists())
        val rescan = allSizes(d.call(ch, "getQQFileSize").value)
        assertEquals(0L, rescan["QQ_FILE_KEY"])
        assertEquals(mapOf("QQ_CHAT_IMAGE_KEY" to 50L, "QQ_MP3_KEY" to 30L), rescan.filterValues { it > 0 })
        val again = d.file(qq + "Tencent/QQfile_recv/new.pdf", 5)
        assertEquals(5L, allSizes(d.call(ch, "getQQFileSize").value)["QQ_FILE_KEY"])
        assertEquals("50", d.call(ch, "clearQQFile", mapOf("fileType" to "QQ_CHAT_IMAGE_KEY")).value)
        // Clearing chat images leaves the newly received file.
        assertTrue(again.exists())
    }

    /** Storage access refused, or granted with no WeChat or QQ folder: the scans answer an empty list. */
    @Test
    fun scansAnswerAnEmptyListWithoutAccessOrFolder() {
        val d = Device()
        d.launch()
        // Without storage access the scans answer "[]"; the granted device with no app folders
        // answers the same.
        assertEquals("[]", d.call(ch, "getQQFileSize").value)
        assertEquals("[]", d.call(ch, "getWxFileSize").value)
        val granted = Device(grant = true)
        granted.launch()
        assertEquals("[]", granted.call(ch, "getQQFileSize").value)
        assertEquals("[]", granted.call(ch, "getWxFileSize").value)
    }

    @Test
    fun clearApkListDeletesTheListedFiles() {
        val d = Device(grant = true)
        val (a, b, c) = listOf("a.apk", "Download/b.apk", "c.apk").map { d.file(it, 10) }
        d.launch()
        // fileList is a comma-separated string of paths; c.apk is not named and must survive.
        assertEquals(true, d.call(ch, "clearApkList", mapOf("fileList" to "${a.path},${b.path}")).value)
        assertTrue(!a.exists() && !b.exists() && c.exists())
    }

    /** Type one: files inside folders named cache at any depth; type two: .log and .tmp files. */
    @Test
    fun phoneCacheSizesThenClearTypeOne() {
        val d = Device(grant = true)
        val one = listOf(d.file("Android/data/x/cache/c1.bin", 100), d.file("foo/cache/sub/c2", 50))
        val two = listOf(d.file("logs/a.log", 10), d.file("b.tmp", 20))
        d.file("notes.txt", 5)
        d.launch()
        d.call(ch, "initialize", timeoutMs = 0)
        // The answer puts type two first: 30 is 10 plus 20 from the .log and .tmp files, and 150
        // is 100 plus 50 from the cache folders; notes.txt counts in neither.
        assertEquals("30,150", d.call(ch, "getPhoneCacheFile").value)
        assertEquals("1", d.call(ch, "clearCacheFileByType", mapOf("clearType" to "1")).value)
        assertTrue(one.none { it.exists() } && two.all { it.exists() })
    }

    @Test
    fun qqScanBelowAndroid11SkipsKeptKeys() {
        val d = Device(grant = true)
        d.qqFiles()
        // Naming QQ_CACHE_KEY in the map keeps that category out of the reported results.
        val found = scan { QQClearUtils.clearQQFile(2, RuntimeEnvironment.getApplication(), Uri.EMPTY, mapOf("QQ_CACHE_KEY" to ""), null, it) }
        assertFalse("QQ_CACHE_KEY" in found)
        assertEquals(mapOf("QQ_FILE_KEY" to 570L, "QQ_CHAT_IMAGE_KEY" to 50L, "QQ_MP3_KEY" to 30L), found.filterValues { it > 0 })
    }

    /** u2 has only three known subfolders, so it is no user folder; sns is counted apart from other cache. */
    @Test
    fun weChatScanBelowAndroid11FindsUserFoldersAndStoragePaths() {
        val d = Device(grant = true)
        d.weChatFiles()
        for (dir in listOf("image", "draft")) File(d.sdcard, wx + "MicroMsg/u2/$dir").mkdirs()
        d.file(wx + "MicroMsg/u2/emoji/f.gif", 7)
        d.file("Pictures/WeiXin/p.jpg", 60)
        d.file("Pictures/WeiXin/p.txt", 9)
        d.file(wx + "MicroMsg/hbstoryvideo/h.mp4", 11)
        d.file(wx + "MicroMsg/u1/video/v.mp4", 13)
        val found = scan { WeChatCacheCleaner.startWXClear(2, RuntimeEnvironment.getApplication(), Uri.EMPTY, null, null, it) }
        // Worked: emoji 300 comes from u1 only, sns 50 is counted apart, the image total is the
        // 60-byte .jpg without the .txt, and mp4 24 is 11 from hbstoryvideo plus 13 from u1/video.
        assertEquals(mapOf("WX_CACHE_KEY" to 100L, "WX_EMOJI_CACHE_KEY" to 300L, "WX_OTHER_CACHE_KEY" to 200L,
            "WX_SNS_CACHE_KEY" to 50L, "WX_IMAGE_KEY" to 60L, "WX_MP4_KEY" to 24L), found.filterValues { it > 0 })
    }
}
