/*
 * Three variance kinds: invariant, in (consumer) and out (producer).
 */
package unnamed

enum class Variance {
    INVARIANT,
    IN,
    OUT
}
