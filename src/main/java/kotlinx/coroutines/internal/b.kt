// Stands in for a lock-free list node of kotlinx.coroutines and its nested prepare operation, which
// the library no longer has. SendElement only names b_2 as a parameter type and is always given null.
package kotlinx.coroutines.internal

class b {
    class b_2
}
