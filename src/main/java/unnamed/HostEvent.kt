package unnamed

/**
 * An event a [ContextHost] accepts. It carries nothing of its own; implementers give it content.
 */
interface HostEvent
