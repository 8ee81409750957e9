/*
 * A compound phone-number field: a country-code Spinner next to a number EditText, inflated from a
 * merge layout. The Spinner list is built once at construction from the phone-code-to-region map,
 * with one entry per region that some available Locale matches, kept sorted by display country
 * name. Typing in the number field sends the combined "+code+number" string to the optional
 * listener, while the value setter splits such a string back into a code and a number.
 */
package com.garderio.genflix.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Spinner
import com.garderio.genflix.R
import com.garderio.genflix.ui.adapter.PhoneCodeAdapter
import com.garderio.ridgerunners.model.PhoneCodeEntry
import com.garderio.shared.helper.PhoneNumberHelper
import com.garderio.shared.ui.helper.inflate
import java.util.Locale

class PhoneBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    interface EventListener {
        fun onPhoneBoxValueChanged(value: String?)
    }

    private var eventListener: EventListener? = null

    /**
     * Only afterTextChanged reports, and only edits to the number field trigger it, so changing
     * the code in the Spinner alone sends no event.
     */
    private val phoneNumberWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            eventListener?.onPhoneBoxValueChanged(value)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    init {
        // Inflation has to come first, because every findViewById below and in the properties
        // relies on the merged children.
        inflate(R.layout.merge_phone_box, true)
        val (entries, defaultSelection) = createPhoneCodeEntries()
        findViewById<Spinner>(R.id.spPhoneCodes).adapter = PhoneCodeAdapter(context, entries)
        findViewById<Spinner>(R.id.spPhoneCodes).setSelection(defaultSelection)
        findViewById<EditText>(R.id.etPhoneNumber).addTextChangedListener(phoneNumberWatcher)
    }

    fun setEventListener(listener: EventListener) {
        eventListener = listener
    }

    /**
     * Returns the entries with the index of DEFAULT_COUNTRY among them, or -1 when no entry has
     * that country.
     */
    private fun createPhoneCodeEntries(): Pair<List<PhoneCodeEntry>, Int> {
        val codeToRegionMap = PhoneNumberHelper.createCountryCodeToRegionCodeMap()
        val mutableLocales = Locale.getAvailableLocales().toMutableList()
        val entries = mutableListOf<PhoneCodeEntry>()

        // Regions with no matching available Locale are skipped, so a code can end up with fewer
        // entries than it has regions, or none at all.
        for (i in 0 until codeToRegionMap.size()) {
            val code = codeToRegionMap.keyAt(i)
            val regions = codeToRegionMap.valueAt(i)
            for (region in regions) {
                val locale = mutableLocales.firstOrNull { it.country.equals(region, ignoreCase = true) }
                if (locale != null) {
                    val entry = PhoneCodeEntry(country = locale.country, displayCountry = locale.displayCountry, code = code)
                    // Insertion sort by displayCountry using plain case-sensitive String order:
                    // inserting "France" into ["Germany", "Japan"] goes to index 0, while "Zambia"
                    // finds no larger name and is appended. Equal names go after the ones already
                    // present.
                    val otherEntry = entries.indexOfFirst {
                        it.displayCountry.compareTo(locale.displayCountry) > 0
                    }.let { if (it != -1) it else null }
                    if (otherEntry != null) {
                        entries.add(otherEntry, entry)
                    } else {
                        entries.add(entry)
                    }
                }
            }
        }

        val defaultSelection = entries.indexOfFirst { it.country.equals(DEFAULT_COUNTRY, ignoreCase = true) }

        return entries to defaultSelection
    }
    
    companion object {
        const val DEFAULT_COUNTRY = "ID"
    }

    /**
     * Null when the trimmed number is empty; otherwise, for example, code 62 with number "81234"
     * gives "+6281234".
     */
    var value: String?
        get() = if (phoneNumber.isEmpty()) null else "+${phoneCodeEntry.code}$phoneNumber"
        set(value) {
            // At most one leading "+" is removed, so "+62812" and "62812" are handled the same
            // way.
            val fixedValue = if (value?.startsWith("+") == true) {
                value.removePrefix("+")
            } else value

            // The first item in list order whose code is a prefix wins, even if a longer code
            // later in the list would also match. A null value or a value with no matching code
            // changes nothing. setText fires the watcher, so the listener sees the new value.
            for (i in 0 until findViewById<Spinner>(R.id.spPhoneCodes).count) {
                val entry = findViewById<Spinner>(R.id.spPhoneCodes).getItemAtPosition(i) as PhoneCodeEntry
                if (fixedValue?.startsWith(entry.code.toString()) == true) {
                    findViewById<Spinner>(R.id.spPhoneCodes).setSelection(i)
                    findViewById<EditText>(R.id.etPhoneNumber)
                            .setText(fixedValue.removePrefix(entry.code.toString()))
                    break
                }
            }
        }
    
    val phoneCode
        get() = phoneCodeEntry.code
    
    val phoneNumber
        get() = findViewById<EditText>(R.id.etPhoneNumber).text.trim()

    /**
     * Reads the Spinner's current selection on each access, so phoneCode and value always follow
     * what the user last picked.
     */
    private val phoneCodeEntry
        get() = findViewById<Spinner>(R.id.spPhoneCodes).selectedItem as PhoneCodeEntry
}
