/*
 * Plain JUnit tests, run without Robolectric, for small library classes in the unnamed package.
 * They cover a byte serializer, the channel buffer property, event forwarding to a current sink
 * and SafeLazy. They also cover SendElement's resume handshake, a dispatcher with named threads,
 * reflection helpers, and UseCountDispatcher's task queue and use count. Tests that change global
 * state, such as system properties or the current sink, restore it in finally blocks so other
 * tests in the same JVM are not affected.
 */
package unnamed

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlin.coroutines.CoroutineContext

class LibraryClassesTest {

    @Test
    fun byteSerializerWritesTheByte() {
        assertEquals("7", Json.encodeToString(ByteSerializer, 7))
    }

    @Test
    fun defaultBufferIs64WithoutTheProperty() {
        // Holds only while nothing in this JVM sets the property; 64 is the fallback then.
        assertNull(System.getProperty("kotlinx.coroutines.channels.defaultBuffer"))
        assertEquals(64, Channel.defaultBuffer)
    }

    @Test
    fun intPropertyReadsASetValueAndRefusesOneOutOfRange() {
        val name = "unnamed.test.buffer"
        try {
            System.setProperty(name, "16")
            // The arguments are name, default, minimum and maximum: 16 lies in 1..100 and is
            // returned.
            assertEquals(16, SystemProps.intProperty(name, 64, 1, 100))
            System.setProperty(name, "0")
            // 0 is below the minimum, so the call throws IllegalStateException and does not fall
            // back to 64.
            assertTrue(runCatching { SystemProps.intProperty(name, 64, 1, 100) }.exceptionOrNull() is IllegalStateException)
        } finally {
            System.clearProperty(name)
        }
    }

    private class Event : AppEvent

    private class Sink : EventSink {
        val received = mutableListOf<AppEvent>()
        override fun receive(event: AppEvent) {
            received += event
        }
    }

    @Test
    fun eventReachesTheCurrentSinkAndNullIsDropped() {
        val sink = Sink()
        val event = Event()
        try {
            EventSink.setCurrent(sink)
            EventForwarder.forwardEvent(event)
            // The null event is dropped, so the sink holds only the first event.
            EventForwarder.forwardEvent(null)
            assertEquals(listOf<AppEvent>(event), sink.received)
            // With no current sink, later events are not recorded anywhere.
            EventSink.setCurrent(null)
            EventForwarder.forwardEvent(Event())
            assertEquals(1, sink.received.size)
        } finally {
            EventSink.setCurrent(null)
        }
    }

    @Test
    fun safeLazyRunsTheInitializerOnceAndSerializesToTheValue() {
        val runs = AtomicInteger()
        // runs counts how often the initializer executes; it must stay at 1 over repeated reads.
        val lazy = SafeLazy { "v" + runs.incrementAndGet() }
        assertFalse(lazy.isInitialized())
        assertEquals("v1", lazy.value)
        assertEquals("v1", lazy.value)
        assertEquals(1, runs.get())

        // Serialized after initialization; the deserialized copy must answer the stored "v1".
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(lazy) } }
        val copy = ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() } as Lazy<*>
        assertEquals("v1", copy.value)
    }

    @Test
    fun racingInitializersAllGetTheFirstStoredValue() {
        val runs = AtomicInteger()
        val bothStarted = CountDownLatch(2)
        // The latch of 2 holds each thread inside the initializer until both have entered, so both
        // must run it.
        val lazy = SafeLazy {
            runs.incrementAndGet()
            bothStarted.countDown()
            bothStarted.await()
            Any()
        }
        val results = arrayOfNulls<Any>(2)
        val threads = List(2) { i -> thread { results[i] = lazy.value } }
        threads.forEach { it.join() }
        // Two runs but one result: every reader gets the value that was stored first.
        assertEquals(2, runs.get())
        assertSame(results[0], results[1])
        assertSame(results[0], lazy.value)
    }

    @Test
    fun tryResumeSendResumesTheWaitingSenderOnce() = runBlocking {
        lateinit var element: SendElement<Int>
        // UNDISPATCHED runs the coroutine up to its suspension before launch returns, so element
        // is already set on the next line.
        val sender = launch(start = CoroutineStart.UNDISPATCHED) {
            suspendCancellableCoroutine<Unit> { element = SendElement(5, it) }
        }
        // The first tryResumeSend claims the waiting sender and answers RESUME_TOKEN;
        // completeResumeSend then resumes it, and a second claim answers null.
        assertSame(ContinuationTokens.RESUME_TOKEN, element.tryResumeSend(null))
        element.completeResumeSend()
        assertNull(element.tryResumeSend(null))
        sender.join()
        assertTrue(sender.isCompleted && !sender.isCancelled)
    }

    @Test
    fun closedChannelResumesTheSenderWithTheSendException() = runBlocking {
        lateinit var element: SendElement<Int>
        val sender = async(start = CoroutineStart.UNDISPATCHED) {
            runCatching { suspendCancellableCoroutine<Unit> { element = SendElement(5, it) } }
        }
        // A closed marker with a null cause must resume the sender with
        // ClosedSendChannelException, which runCatching captures.
        element.resumeReceiveClosed(ClosedMarker<Int>(null))
        assertTrue(sender.await().exceptionOrNull() is ClosedSendChannelException)
    }

    @Test
    fun coroutineOnSchedulerDispatcherRunsOnItsNamedThreads() = runBlocking {
        val dispatcher = SchedulerDispatcher(1, 2, 1_000_000_000L, "TestScheduler")
        val name = withContext(dispatcher) { Thread.currentThread().name }
        // Worker threads are named with the given name followed by -worker- and a suffix.
        assertTrue(name, name.startsWith("TestScheduler-worker-"))
    }

    @Test
    fun reflectionHelperGivesClassTypeAndLambdaName() {
        assertEquals(String::class, ReflectionHelper.getOrCreateKotlinClass(String::class.java))
        assertEquals(String::class, ReflectionHelper.typeOfClass(String::class.java).classifier)
        // JvmSerializableLambda compiles the lambda as a class, which the cast to Lambda needs.
        val lambda = @JvmSerializableLambda { s: String -> s.length }
        // Parameter and return types render as boxed Java classes inside Function1.
        assertEquals(
            "Function1<java.lang.String, java.lang.Integer>",
            ReflectionHelper.renderLambdaToString(lambda as kotlin.jvm.internal.Lambda<*>)
        )
    }

    private class Loop : UseCountDispatcher() {
        var shutdowns = 0
        /**
         * Each dispatched block is wrapped in a FutureTask and queued for runNextTask.
         */
        override fun dispatch(context: CoroutineContext, block: Runnable) = enqueueTask(FutureTask(block, Unit))
        override fun shutdown() {
            shutdowns++
        }
    }

    @Test
    fun queuedTasksRunInOrder() {
        val loop = Loop()
        val order = mutableListOf<Int>()
        for (i in 1..3) loop.enqueueTask(FutureTask({ order += i }, Unit))
        // runNextTask answers false once the queue is empty, which ends the drain.
        while (loop.runNextTask()) Unit
        assertEquals(listOf(1, 2, 3), order)
        assertTrue(loop.isTaskQueueEmpty)
    }

    @Test
    fun shutdownComesWhenTheCountFallsToZeroAfterANonDaemonUse() {
        val loop = Loop()
        loop.incrementUseCount()
        loop.incrementUseCount(daemon = true)
        // One plain use and one daemon use together saturate the count.
        assertTrue(loop.isUseCountSaturated())
        loop.decrementUseCount(daemon = true)
        assertFalse(loop.isUseCountSaturated())
        assertEquals(0, loop.shutdowns)
        // Shutdown comes only when the last plain use is released.
        loop.decrementUseCount(daemon = false)
        assertEquals(1, loop.shutdowns)
    }

    @Test
    fun daemonUsesAloneNeverShutDown() {
        val loop = Loop()
        loop.incrementUseCount(daemon = true)
        loop.decrementUseCount(daemon = true)
        assertEquals(0, loop.shutdowns)
    }

    @Test
    fun limitedParallelismRefusesLevelsBelowOne() {
        val loop = Loop()
        // A level of 2 answers the dispatcher itself, while 0 throws IllegalArgumentException.
        assertSame(loop, loop.limitedParallelism(2))
        assertTrue(runCatching { loop.limitedParallelism(0) }.exceptionOrNull() is IllegalArgumentException)
    }
}
