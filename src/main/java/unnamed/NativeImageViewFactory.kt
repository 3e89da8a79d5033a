package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Shows the icon of the installed app named by the creation argument "packageName"; without one,
 * or for a package that is not installed, PackageManager's default activity icon.
 */
class NativeImageViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        val pm = context!!.packageManager
        val packageName = (args as? Map<*, *>)?.get("packageName") as? String
        val icon = try {
            if (packageName != null) pm.getApplicationIcon(packageName) else pm.defaultActivityIcon
        } catch (e: PackageManager.NameNotFoundException) {
            pm.defaultActivityIcon
        }
        val imageView = ImageView(context).apply { setImageDrawable(icon) }
        return object : PlatformView {
            override fun getView(): View = imageView

            override fun dispose() {}
        }
    }
}
