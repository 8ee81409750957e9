package com.garderio.shared.helper.event

import androidx.lifecycle.MutableLiveData

/**
 * LiveData of one-time events, observed with [EventObserver].
 */
class EventLiveData<T> : MutableLiveData<Event<T>>()
