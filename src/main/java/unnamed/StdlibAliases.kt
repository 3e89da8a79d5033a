package unnamed

import java.util.concurrent.RunnableFuture

/**
 * The Kotlin stdlib and JDK types the library classes in this package name under other names.
 */
typealias CallableType<R> = Function<R>

typealias FileReferenceBase = FileSystemException

typealias FileEntry = FileSystemException

typealias TaskQueue<T> = ArrayDeque<T>

typealias QueuedTask<T> = RunnableFuture<T>
