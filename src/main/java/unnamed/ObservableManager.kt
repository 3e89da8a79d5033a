/*
 * Keeps in-memory caches of file, installed-app, image and SMS lists and refreshes them in the
 * background. startObservable and startSmsObservable each create a HandlerThread and handler, post
 * the first load messages, and register content observers once. Each message launches an IO
 * coroutine that fills a list and stores it under a CacheKeys key. A flag in loadStates or
 * smsLoadStates turns a message that arrives during a running load for that type into a no-op.
 * Observers collapse bursts of change callbacks into one delayed message, and callers read results
 * through getFileCacheList and getSmsCacheList.
 */
package unnamed

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.provider.MediaStore
import com.allevo.clean.flutter_clean_util.bean.FileBean
import com.allevo.clean.flutter_clean_util.bean.SmsDataBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ObservableManager {

    /**
     * Stays null until startObservable runs, so the observers check fileHandler before posting to
     * it.
     */
    private var fileThread: HandlerThread? = null
    private var fileHandler: Handler? = null

    private var smsThread: HandlerThread? = null
    private var smsHandler: Handler? = null

    private var fileObserver: MediaFileObserver? = null
    private var imageObserver: ImageObserver? = null
    private var smsObserver: SmsObserver? = null

    private val TAG: String = ObservableManager::class.java.simpleName

    //存储文件数据
    private var fileCacheMap: ConcurrentHashMap <String,CopyOnWriteArrayList<FileBean>>? = ConcurrentHashMap()
    //存储短信数据
    private var smsCacheMap: ConcurrentHashMap <String,CopyOnWriteArrayList<SmsDataBean>>? = ConcurrentHashMap<String, CopyOnWriteArrayList<SmsDataBean>>()
    //文件存储状态 0-代表未获取数据，1-代表正在获取数据
    private val loadStates: ArrayList<Int> = arrayListOf(0,0,0)
    //短信存储状态 0-代表未获取数据，1-代表正在获取数据
    private val smsLoadStates: ArrayList<Int> = arrayListOf(0)

    companion object{
        // SYNCHRONIZED lazy init means concurrent first callers from any thread all get the same
        // single instance.
        val instance : ObservableManager by lazy (mode = LazyThreadSafetyMode.SYNCHRONIZED, {
            ObservableManager()
        })
        // The property's getter already takes the JVM name getInstance.
        @JvmName("sharedInstance") fun getInstance() = instance
    }

    /**
     * Returns the cached list itself, so a caller can see it change during a load. For a key with
     * no entry it returns a new empty list that is never stored, so adding to it does not reach
     * the cache.
     */
    fun getFileCacheList(key: String): CopyOnWriteArrayList<FileBean> {
        return if(fileCacheMap?.containsKey(key) == true){
            fileCacheMap!![key]!!
        }else{
            CopyOnWriteArrayList()
        }
    }

    fun getSmsCacheList(key: String): CopyOnWriteArrayList<SmsDataBean> {
        return if(smsCacheMap?.containsKey(key) == true){
            smsCacheMap!![key]!!
        }else{
            CopyOnWriteArrayList()
        }
    }

    fun startObservable(context: Context) {
        // The thread is rebuilt only when it is missing or no longer alive; otherwise the existing
        // handler is reused.
        if(fileThread == null || !fileThread!!.isAlive){
            fileThread = HandlerThread(TAG)
            fileThread!!.start()
            // The callback captures the context from the call that created the thread. Later calls
            // with another context still load through this first one.
            fileHandler = Handler(fileThread!!.looper, Handler.Callback { msg->
                handleFileMessage(context, msg)
            })
        }

        // Codes are queued as apps, images, then files. The looper takes them one at a time, but
        // each handler only starts a coroutine, so the three loads run at the same time.
        fileHandler?.sendEmptyMessage(2)
        fileHandler?.sendEmptyMessage(3)
        fileHandler?.sendEmptyMessage(1)

        // The main-looper Handler makes onChange run on the main thread, where it only reposts
        // messages and does no loading.
        if(fileObserver == null || imageObserver == null){
            val mMainThreadHandler = Handler(context.mainLooper)
            fileObserver = MediaFileObserver(mMainThreadHandler)
            imageObserver = ImageObserver(mMainThreadHandler)

            val resolver: ContentResolver = context.contentResolver
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,true,imageObserver!!)
            // Changes under the generic files URI and the video URI both lead to message 1, the
            // full file reload.
            resolver.registerContentObserver(Uri.parse("content://media/external/file"),true,fileObserver!!)
            resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,true,fileObserver!!)
        }
    }

    fun startSmsObservable(context: Context){
        if(smsThread == null || !smsThread!!.isAlive){
            smsThread = HandlerThread(TAG)
            smsThread!!.start()
            smsHandler = Handler(smsThread!!.looper, Handler.Callback { msg ->
                handleSmsMessage(context, msg)
            })
        }

        // This reuses the smsHandler when the thread is still alive, so repeated calls only queue
        // another reload.
        smsHandler?.sendEmptyMessage(4)

        if(smsObserver == null){
            val mMainThreadHandler = Handler(context.mainLooper)
            smsObserver = SmsObserver(mMainThreadHandler)
            val resolver: ContentResolver = context.contentResolver
            resolver.registerContentObserver(Uri.parse("content://sms/"),true,smsObserver!!)
        }
    }

    /**
     * Message 4 reloads SMS; smsLoadStates[0] is 1 while a load runs, and a message arriving then
     * is dropped, not deferred.
     */
    private fun handleSmsMessage(context: Context, msg: Message): Boolean {
        if(msg.what == 4) {
            if (smsLoadStates[0] == 0) {
                smsLoadStates[0] = 1
                CoroutineScope(Dispatchers.IO).launch {
                    val loadJob = async {
                        val cacheDataList = CopyOnWriteArrayList<SmsDataBean>()
                        // On the first load the empty list goes into the map before it is filled,
                        // so readers watch it grow. On later loads the old list stays visible
                        // until the put below swaps in the complete new one.
                        if(smsCacheMap?.containsKey(CacheKeys.smsKey()) != true){
                            smsCacheMap?.put(CacheKeys.smsKey(), cacheDataList)
                        }
                        FileSizeUtils.loadSmsList(context, cacheDataList)
                        LogHelper.d("获取最新短信数据：${cacheDataList.size}")
                        smsCacheMap?.put(CacheKeys.smsKey(), cacheDataList)
                    }
                    loadJob.await()
                    // The flag is cleared only after the awaited load returns, which lets the next
                    // message 4 start a new load.
                    smsLoadStates[0] = 0
                }
            }
        }
        // Returning false passes the message on to the Handler's own handleMessage, which a plain
        // Handler leaves empty.
        return false
    }

    private fun handleFileMessage(context: Context, msg: Message): Boolean {
        // Codes map to flags: 1 to loadStates[0] (files), 2 to [1] (apps), 3 to [2] (images).
        when (msg.what) {
            1 -> {
                if (loadStates[0] == 0) {
                    loadStates[0] = 1
                    CoroutineScope(Dispatchers.IO).launch {
                        val loadJob = async {
                            // Unlike the other branches, this one hands over the whole map, and
                            // loadFileList decides which keys it writes.
                            FileSizeUtils.loadFileList(context, fileCacheMap!!)
                        }
                        loadJob.await()
                        loadStates[0] = 0
                    }

                }
            }
            2 -> {

                if (loadStates[1] == 0) {
                    loadStates[1] = 1
                    CoroutineScope(Dispatchers.IO).launch {
                        val loadJob = async {
                            val cacheDataList = CopyOnWriteArrayList<FileBean>()
                            if(fileCacheMap?.containsKey(CacheKeys.getInstalledAppKey()) != true){
                                fileCacheMap?.put(CacheKeys.getInstalledAppKey(), cacheDataList)
                            }

                            // The cache directory path gets a trailing separator so loadAppList
                            // can append names to it directly.
                            FileSizeUtils.loadAppList(context,context.cacheDir.absolutePath + File.separator, cacheDataList)
                            // The same swap as the image and SMS branches: the first load fills a
                            // list already in the map, and later loads replace the old list only
                            // when finished.
                            fileCacheMap?.put(CacheKeys.getInstalledAppKey(), cacheDataList)
                            LogHelper.d("获取最新APP数据：${cacheDataList.size}")
                        }
                        loadJob.await()
                        loadStates[1] = 0
                    }

                }
            }
            3 -> {
                if (loadStates[2] == 0) {
                    loadStates[2] = 1
                    CoroutineScope(Dispatchers.IO).launch {
                        val loadJob = async {
                            val cacheDataList = CopyOnWriteArrayList<FileBean>()
                            if(fileCacheMap?.containsKey(CacheKeys.imageKey()) != true){
                                fileCacheMap?.put(CacheKeys.imageKey(), cacheDataList)
                            }

                            FileSizeUtils.loadImageList(context, cacheDataList)
                            LogHelper.d("获取最新图片数据：${cacheDataList.size}")
                            fileCacheMap?.put(CacheKeys.imageKey(), cacheDataList)
                        }
                        loadJob.await()
                        loadStates[2] = 0
                    }
                }
            }
        }
        // All codes return false, so the Handler's default handleMessage also runs, and it does
        // nothing here.
        return false
    }

    /**
     * Registered for both the file and the video URIs, so a change to either kind of content leads
     * to message 1.
     */
    private inner class MediaFileObserver(handler: Handler) : ContentObserver(handler){
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)

            if(fileHandler != null) {
                LogHelper.d("Observer::真机文件出现变动 + $uri")
                fileHandler?.removeMessages(1)
                // The delay is 60 ms. Removing the pending message first means, for example, five
                // changes within 60 ms end in one reload. If it arrives while loadStates[0] is 1,
                // that message is dropped.
                fileHandler?.sendEmptyMessageDelayed(1, 60 * 1)
            }
        }
    }

    /**
     * Handles only the images URI and leads to message 3, so an image change reloads the image
     * list without reloading the file list.
     */
    private inner class ImageObserver(handler: Handler) :ContentObserver(handler){
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)

            if(fileHandler != null) {
                LogHelper.d(TAG,"Observer::真机图片文件出现变动 + $uri")
                fileHandler?.removeMessages(3)
                // The same 60 ms coalescing as the file observer, but keyed to message 3 and
                // loadStates[2].
                fileHandler?.sendEmptyMessageDelayed(3, 60 * 1)
            }
        }
    }

    private inner class SmsObserver(handler: Handler) :ContentObserver(handler){
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)

            if(smsHandler != null) {
                LogHelper.d(TAG,"Observer::真机短信出现变动 + $uri")
                smsHandler?.removeMessages(4)
                // Coalesces SMS change bursts into one message 4, which handleSmsMessage drops if
                // a load is already running.
                smsHandler?.sendEmptyMessageDelayed(4, 60 * 1)
            }
        }
    }
}
