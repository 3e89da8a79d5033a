/*
 * Flutter platform-view factory: create casts the standard-codec creation args to a map, throwing
 * on null or non-map args, and builds a DrawFullView from the stored activity and messenger, the
 * view id and that map.
 */
package unnamed

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.zero.flutter_gromore_ads.view.draw_full.DrawFullView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class DrawFullViewFactory(private val messenger: BinaryMessenger, private val activity: FragmentActivity) : PlatformViewFactory(
    StandardMessageCodec.INSTANCE) {
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        val creationParams = args as Map<String?, Any?>
        return DrawFullView(activity, messenger, viewId, creationParams)
    }
}
