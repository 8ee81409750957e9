/*
 * Holds a country's dialling code, shown by toString as "+code".
 */
package com.garderio.ridgerunners.model

class PhoneCodeEntry(val country: String, val displayCountry: String, val code: Int) {

    override fun toString(): String {
        return "+$code"
    }
}
