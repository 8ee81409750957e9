package com.garderio.shared.helper.event

import androidx.lifecycle.Observer

/**
 * Calls [onEventUnhandledContent] with the content of each event that no observer has handled
 * yet; a handled event is skipped.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {

    override fun onChanged(event: Event<T>?) {
        if (event != null && event.markHandled()) {
            onEventUnhandledContent(event.peekContent())
        }
    }
}
