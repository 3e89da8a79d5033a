package unnamed

import kotlinx.coroutines.CoroutineScope

internal interface HasCoroutineScope {
    /**
     * The scope that implementations run in.
     */
    val scope: CoroutineScope
}
