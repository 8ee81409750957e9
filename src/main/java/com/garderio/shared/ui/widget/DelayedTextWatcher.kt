package com.garderio.shared.ui.widget

import android.text.Editable
import android.text.TextWatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Calls [onTextChanged] on the main thread once the text has stayed unchanged for [delay] ms;
 * each new edit cancels the pending call.
 */
class DelayedTextWatcher(private val delay: Long = 1000, private val onTextChanged: (String) -> Unit) : TextWatcher {

	private var textWatcherJob: Job? = null
	private val backgroundScope = CoroutineScope(Dispatchers.Default)

	override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
								   after: Int) {}

	override fun onTextChanged(s: CharSequence, start: Int, before: Int,
							   count: Int) {}

	override fun afterTextChanged(s: Editable) {
		textWatcherJob?.cancel()
		// Restarting the job on each edit debounces input; the Editable is read only when the
		// delay ends, so the latest text is passed.
		textWatcherJob = backgroundScope.launch {
			delay(delay)
			withContext(Dispatchers.Main) {
				onTextChanged(s.toString())
			}
		}
	}

	/**
	 * Drops any pending callback; later edits still start new ones.
	 */
	fun cancelTextWatcherJob() {
		textWatcherJob?.cancel()
	}
}
