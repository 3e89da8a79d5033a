package unnamed

/**
 * 内部用于转发事件（Event）的工具类。<br></br>
 * Object for forward events.
 */
object EventForwarder {
    /**
     * 转发事件给当前的接收者
     * @param event 事件
     */
    fun forwardEvent(event: AppEvent?) {
        // Null events, and a missing or collected receiver, are silently dropped.
        if (event != null) {
            val receiver: EventSink? = EventSink.currentRef()?.get()
            receiver?.receive(event)
        }
    }
}
