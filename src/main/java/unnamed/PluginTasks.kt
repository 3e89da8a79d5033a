package unnamed

import android.Manifest
import android.os.Build
import android.os.Environment
import com.didichuxing.doraemonkit.util.Utils
import io.flutter.plugin.common.MethodChannel.Result

/*
 * Tasks of the plugin: each does its work when made (the plugin makes it inside a coroutine) and
 * answers its Result once, on the main thread.
 */

/** Storage access: all-files access from Android 11, READ_EXTERNAL_STORAGE below. */
class SdCardPermissionTask(result: Result) : MainThreadReply(result) {
    init {
        val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
        else PermissionRequester.isGranted(Utils.getApp(), arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
        answer { success(granted) }
    }
}

class SmsPermissionTask(result: Result) : MainThreadReply(result) {
    init {
        val granted = PermissionRequester.isGranted(Utils.getApp(), arrayOf(Manifest.permission.READ_SMS))
        answer { success(granted) }
    }
}

/** Deletes the comma-separated paths; a null list answers false. */
class ClearApkListTask(fileList: String?, plugin: FlutterCleanUtilPlugin, result: Result) : MainThreadReply(result) {
    init {
        val deleted = fileList != null && AppManager().deleteFiles(plugin.context, fileList)
        answer { success(deleted) }
    }
}

/** A null type reaches clearSmsByType as "null", which like any other unknown value clears both kinds. */
class ClearMsgListByTypeTask(clearType: String?, plugin: FlutterCleanUtilPlugin, result: Result) : ResultCallbackReply(result) {
    init {
        SmsClearUtils.clearSmsByType(plugin.context, clearType.toString(), this)
    }
}

/** A null type reaches clearCache as "null", which like any other unknown value clears both types. */
class ClearCacheFileByTypeTask(clearType: String?, plugin: FlutterCleanUtilPlugin, result: Result) : ResultCallbackReply(result) {
    init {
        AppManager().clearCache(plugin.context, clearType.toString(), this)
    }
}
