package com.garderio.shared.helper.event

/**
 * A value that LiveData delivers once: re-delivery to a new observer, e.g. after a rotation,
 * finds it handled. peekContent reads it without handling it.
 */
class Event<out T>(private val content: T) {

    private var hasBeenHandled = false

    /**
     * True only on the first call. Handling is kept apart from the content, so a null content is
     * still delivered once.
     */
    fun markHandled(): Boolean {
        if (hasBeenHandled) return false
        hasBeenHandled = true
        return true
    }

    fun peekContent(): T = content
}
