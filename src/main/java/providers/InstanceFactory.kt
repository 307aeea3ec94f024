package providers

import adapters.HeaderAdapter

/** Lazy initialisers; kind 10 (the only one created) is my list's header adapter. */
class InstanceFactory(val kind: Int) : () -> Any? {
    /**
     * Each call builds a new adapter; nothing is cached here.
     */
    override fun invoke(): Any? = HeaderAdapter()
}
