package unnamed

internal interface HasCoroutineScope {
    /**
     * The scope that implementations run in.
     */
    val scope: ScopeRef
}
