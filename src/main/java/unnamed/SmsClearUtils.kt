package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import com.allevo.clean.flutter_clean_util.bean.SmsDataBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Keeps SMS lists in process-wide state. Ids deleted earlier are saved as JSON under
 * DELETE_LIST_KEY so they stay out of later counts.
 */
object SmsClearUtils {

    interface ResultCallback {
        fun onResult(result: String?)
    }

    private const val DELETE_LIST_KEY = "smsDeleteList"

    private var allSms = mutableListOf<SmsDataBean>()

    private val carrierSms = mutableListOf<SmsDataBean>()  // 运营商短信
    private val otherSms = mutableListOf<SmsDataBean>()    // 其他短信

    private var deleteList: MutableList<SmsDataBean> = mutableListOf()

    private val deletedSms by lazy { ArrayList<SmsDataBean>() }
    /**
     * Read once per process on first use, and an empty stored string gives an empty list. Later
     * writes to the preference are not seen through savedList.
     */
    private val savedList by lazy {
        val json = PreferenceStore.get(DELETE_LIST_KEY, "")
        if (json.isEmpty()) {
            ArrayList<SmsDataBean>()
        } else {
            Gson().fromJson<List<SmsDataBean>>(json, object : TypeToken<List<SmsDataBean?>?>() {}.type) as ArrayList<SmsDataBean>
        }
    }

    /**
     * 按类型清理短信
     */
    fun clearSmsByType(context: Context, type: String, callback: ResultCallback) {
        // Both buckets are refilled on every call, so clearing them first keeps a message from
        // being counted twice.
        carrierSms.clear()
        otherSms.clear()

        allSms = ObservableManager.getInstance().getSmsCacheList(CacheKeys.smsKey())
        if (savedList.isNotEmpty()) {
            try {
                // Only entries not yet held are added, so repeated calls store each one once.
                deletedSms.addAll(savedList.filter { it !in deletedSms })
                // Iterates over a copy because allSms is changed inside the loop. Messages are
                // matched by id only.
                for (cachedSms in allSms.toList()) {
                    for (sms in savedList) {
                        if (cachedSms.id == sms.id) {
                            allSms.remove(cachedSms)
                        }
                    }
                }
            } catch (e: Exception) {
                StringBuilder().append("error=").append(e.message)
            }
        }
        // A body containing any of the three carrier keywords goes to carrierSms, and every other
        // message goes to otherSms.
        for (bean in allSms) {
            if (!bean.body.contains("移动") && !bean.body.contains("电信") && !bean.body.contains("联通")) {
                otherSms.add(bean)
            } else {
                carrierSms.add(bean)
            }
        }
        val list = mutableListOf<SmsDataBean>()
        // "1" selects carrier messages, "2" selects the others, and any other value selects both.
        if (type == "1") {
            list.addAll(carrierSms)
        } else if (type == "2") {
            list.addAll(otherSms)
        } else {
            list.addAll(carrierSms)
            list.addAll(otherSms)
        }
        for (bean in list) {
            deletedSms.add(bean)
            FileSizeUtils.deleteSms(context, bean.id)
        }
        // Stores the whole accumulated list, including entries loaded at the start, so the next
        // read sees every deletion so far.
        PreferenceStore.put(DELETE_LIST_KEY, Gson().toJson(deletedSms))
        // Reports "1" whether or not any message was deleted.
        callback.onResult("1")
    }

    /**
     * 加载短信并延迟统计数量
     */
    suspend fun loadAndCountSms(activity: Activity?, callback: ResultCallback) {
        carrierSms.clear()
        otherSms.clear()
        deleteList.clear()
        // deleteList is reloaded on each call, and an empty stored string leaves it empty.
        val json = PreferenceStore.get(DELETE_LIST_KEY, "")
        if (json.isNotEmpty()) {
            deleteList = Gson().fromJson<MutableList<SmsDataBean>>(json, object : TypeToken<List<SmsDataBean?>?>() {}.type)
        }
        // With a null activity no permission is requested and the callback is never called.
        if (activity != null) {
            FileSizeUtils
                .requestPermissions(activity, arrayOf(Manifest.permission.READ_SMS)) { result ->
                    if (result == 1) {
                        ObservableManager.getInstance().startSmsObservable(activity)
                        GlobalScope.launch {
                            countSmsAfterDelay(callback)
                        }
                    }
                }
        }
    }

    private suspend fun countSmsAfterDelay(callback: ResultCallback) {
        // Gives the observable started earlier time to fill the SMS cache before it is read.
        delay(2000)
        allSms = ObservableManager.getInstance().getSmsCacheList(CacheKeys.smsKey())
        if (deleteList.isNotEmpty()) {
            try {
                deletedSms.addAll(deleteList.filter { it !in deletedSms })
                for (cachedSms in allSms.toList()) {
                    for (sms in deleteList) {
                        if (cachedSms.id == sms.id) {
                            allSms.remove(cachedSms)
                        }
                    }
                }
            } catch (e: Exception) {
                StringBuilder().append("error=").append(e.message)
            }
        }
        // Emptied again after the delay, so a count or clear that ran meanwhile adds nothing here.
        carrierSms.clear()
        otherSms.clear()
        for (bean in allSms) {
            if (!bean.body.contains("移动") && !bean.body.contains("电信") && !bean.body.contains("联通")) {
                otherSms.add(bean)
            } else {
                carrierSms.add(bean)
            }
        }
        LogHelper.d("短信长度=" + carrierSms.size + "," + otherSms.size)
        // Reports "carrier,other", for example "3,12".
        callback.onResult("${carrierSms.size},${otherSms.size}")
    }

}
