package unnamed

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Process
import android.provider.Settings
import io.flutter.plugin.common.MethodChannel.Result

/**
 * Asks for storage access, usage access or runtime permissions, all through one mechanism: a
 * headless framework Fragment added to the activity starts the request and receives the answer.
 * Answers come on the main thread: true at once when the access is already held, else after the
 * user's answer.
 */
class PermissionRequester {

    /**
     * Storage access: all-files access from Android 11, READ/WRITE_EXTERNAL_STORAGE below.
     */
    fun request(activity: Activity, onResult: (Boolean) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ask(activity, { Environment.isExternalStorageManager() }, onResult) {
                startActivityForResult(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:${activity.packageName}")), 0)
            }
        } else {
            requestRuntime(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), onResult)
        }
    }

    /**
     * Usage access (the GET_USAGE_STATS app-op) through Settings' usage-access screen; answers result
     * with true or false.
     */
    fun requestPermission(activity: Activity, result: Result) {
        ask(activity, { hasUsageAccess(activity) }, { result.success(it) }) {
            startActivityForResult(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 0)
        }
    }

    /**
     * Runtime permissions: true when all of them are granted.
     */
    fun requestRuntime(activity: Activity, permissions: Array<String>, onResult: (Boolean) -> Unit) {
        ask(activity, { isGranted(activity, permissions) }, onResult) {
            requestPermissions(permissions, 0)
        }
    }

    private fun ask(activity: Activity, isHeld: () -> Boolean, onResult: (Boolean) -> Unit, start: Fragment.() -> Unit) {
        activity.runOnUiThread {
            if (isHeld()) {
                onResult(true)
            } else {
                val fragment = RequestFragment()
                fragment.isHeld = isHeld
                fragment.onResult = onResult
                activity.fragmentManager.beginTransaction().add(fragment, null).commit()
                activity.fragmentManager.executePendingTransactions()
                fragment.start()
            }
        }
    }

    /**
     * Has no view; it removes itself once the answer has come. A settings screen's result code
     * tells nothing, so the access is checked again then.
     */
    class RequestFragment : Fragment() {
        var isHeld: () -> Boolean = { false }
        var onResult: (Boolean) -> Unit = {}

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = done(isHeld())

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) =
            done(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })

        private fun done(granted: Boolean) {
            fragmentManager.beginTransaction().remove(this).commit()
            onResult(granted)
        }
    }

    companion object {
        fun isGranted(context: Context, permissions: Array<String>) = permissions.all {
            context.checkPermission(it, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
        }

        private fun hasUsageAccess(context: Context) = (context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            .checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
    }
}
