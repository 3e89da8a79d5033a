package unnamed

import kotlin.coroutines.Continuation

public object EmptyContinuations {
    @JvmField
    public val EMPTY_CONTINUATIONS: Array<Continuation<Unit>> = arrayOf()
}
