/*
 * A single Robolectric test of SMS counting and clearing on flutter_clean_util. Four messages are
 * seeded before launch, then count, clear and recount run in order, each step depending on the
 * deletions made before it.
 */
package unnamed

import android.net.Uri
import com.allevo.clean.flutter_clean_util.bean.SmsDataBean
import com.google.gson.Gson
import com.melrizo.tenthousands.app_wifi_flutter.Device
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmsCleanTest {
    private val ch = "flutter_clean_util"

    /** Bodies naming 移动, 电信 or 联通 are carrier messages; clear type "2" deletes the others. */
    @Test
    fun msgListSizeThenClearOthers() {
        val d = Device(grant = true)
        d.sms("10086", 1, "中国移动：话费余额")
        d.sms("10000", 2, "中国电信账单")
        d.sms("10010", 3, "联通流量提醒")
        d.sms("95588", 4, "验证码 1234")
        val activity = d.launch()
        // The first three bodies are carrier messages, and one other gives "3,1".
        assertEquals("3,1", d.call(ch, "getMsgListSize").value)
        assertEquals("1", d.call(ch, "clearMsgListByType", mapOf("clearType" to "2")).value)
        // The provider still holds the three carrier messages after the clear of type 2.
        assertEquals(3, activity.contentResolver.query(Uri.parse("content://sms/"), null, null, null, null)!!.use { it.count })
        assertEquals("3,0", d.call(ch, "getMsgListSize").value)
        assertEquals("1", d.call(ch, "clearMsgListByType", mapOf("clearType" to "1")).value)
        // All four ids are saved, so this list gathers messages from both clears.
        val saved = Gson().fromJson(PreferenceStore.get("smsDeleteList", ""), Array<SmsDataBean>::class.java).map { it.id }
        assertEquals(listOf("1", "2", "3", "4"), saved.sorted())
    }
}
