package unnamed

/**
 * Eleven parameter types and a result R, used only as type arguments.
 */
internal interface LambdaFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, R>
    : Function<R>
