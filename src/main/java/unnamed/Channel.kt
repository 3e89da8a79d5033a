/*
 * Declares a channel that both sends and receives, plus a default buffer size read from a system
 * property.
 */
package unnamed

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

/**
 * Channel 表示在协程之间传递元素的通道，同时支持发送和接收。
 */
interface Channel<E> : SendChannel<E>, ReceiveChannel<E> {
    companion object Defaults {
        // 默认缓冲区大小，读取系统属性 kotlinx.coroutines.channels.defaultBuffer
        val defaultBuffer: Int = SystemProps.intProperty(
            "kotlinx.coroutines.channels.defaultBuffer",
            64, 1, Int.MAX_VALUE - 1
        )
    }
}
