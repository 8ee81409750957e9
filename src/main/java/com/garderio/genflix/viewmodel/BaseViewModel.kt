package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garderio.shared.helper.event.Event
import com.garderio.shared.helper.event.EventLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel() {

    val isInProgress: LiveData<Boolean>
        get() = mutableIsInProgress
    val error: LiveData<Event<Throwable>>
        get() = mutableError

    protected val mutableIsInProgress = MutableLiveData<Boolean>()
    protected val mutableError = EventLiveData<Throwable>()



    protected fun launch(
        notifyInProgress: Boolean = true,
        notifyError: Boolean = true,
        task: suspend CoroutineScope.() -> Unit
    ) {
        // viewModelScope runs on the main thread, which is why the LiveData values below can be
        // set directly.
        viewModelScope.launch {
            try {
                if (notifyInProgress) mutableIsInProgress.value = true
                task()
            } catch (throwable: Throwable) {
                // Any failure in the task is delivered once as an Event instead of being thrown.
                // With notifyError false it is dropped.
                if (notifyError) mutableError.value = Event(throwable)
            } finally {
                // Runs on success, failure or cancellation, so the progress flag never stays true
                // after the task stops.
                if (notifyInProgress) mutableIsInProgress.value = false
            }
        }
    }

    /**
     * Add a source to a [MediatorLiveData] which is really only meant to be handled once.
     * Once and handled, remove the source from the mediator since it won't be needed anymore.
     * This is useful especially when checking whether two or more [LiveData] are ready to be handled before proceeding.
     */
    protected fun <X, Y> addOneshotSource(
        mediator: MediatorLiveData<X>,
        source: LiveData<Y>,
        task: (value: Y) -> Unit
    ) {
        // Only the first value from the source reaches the task, and later emissions are ignored.
        // The mediator observes the source only while it has an active observer.
        mediator.addSource(source) { value ->
            task(value)
            mediator.removeSource(source) // we only need to handle this once, then remove from sources
        }
    }
}
