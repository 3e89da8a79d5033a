package unnamed

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel.Result
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Answers a Flutter Result once, on the main thread (the platform thread Flutter expects); later
 * answers are dropped.
 */
open class MainThreadReply(private val result: Result) {
    private val answered = AtomicBoolean(false)

    protected fun answer(reply: Result.() -> Unit) {
        if (answered.getAndSet(true)) return
        if (Looper.myLooper() == Looper.getMainLooper()) result.reply() else Handler(Looper.getMainLooper()).post { result.reply() }
    }
}

/** Success with the string that the WeChat or QQ cleaner gives. */
open class CleanerReply(result: Result) : MainThreadReply(result), WxTransClearUtils.ClearResultCallback, QqCacheCleaner.Callback {
    override fun onResult(result: String) = answer { success(result) }
}

/** Success with the string that a SmsClearUtils.ResultCallback gets. */
open class ResultCallbackReply(result: Result) : MainThreadReply(result), SmsClearUtils.ResultCallback {
    override fun onResult(result: String?) = answer { success(result) }
}

/** Success with the uninstaller's result code (-1 after the last package of a batch). */
open class ResultCodeReply(result: Result) : MainThreadReply(result), AppManager.UninstallCallback {
    override fun onResult(result: Int) = answer { success(result) }
}

/** An error whose code names the method, as the plugin's other error replies do. */
open class FailureReply(result: Result, method: String) : MainThreadReply(result) {
    init {
        answer { error(method, null, null) }
    }
}

class UninstallAppCallback(result: Result) : ResultCodeReply(result)
class UninstallAppsCallback(result: Result) : ResultCodeReply(result)
class WxFileSizeCallback(result: Result) : CleanerReply(result)
class ClearWxFileCallback(result: Result) : CleanerReply(result)
class QqFileSizeCallback(result: Result) : CleanerReply(result)
class ClearQqFileCallback(result: Result) : CleanerReply(result)
class PhoneCacheFileCallback(result: Result) : ResultCallbackReply(result)
class MsgListSizeCallback(result: Result) : ResultCallbackReply(result)
class StoragePermissionCallback(result: Result) : ResultCallbackReply(result)
class QqFileSizeFailure(result: Result) : FailureReply(result, "getQQFileSize")
class ClearQqFileFailure(result: Result) : FailureReply(result, "clearQQFile")
class PhoneCacheFileFailure(result: Result) : FailureReply(result, "getPhoneCacheFile")
class MsgListSizeFailure(result: Result) : FailureReply(result, "getMsgListSize")
class StoragePermissionFailure(result: Result) : FailureReply(result, "requestStoragePermission")
