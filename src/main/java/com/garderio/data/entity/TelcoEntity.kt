/*
 * Holds an operator name paired with an msisdn string, both read-only.
 */
package com.garderio.data.entity

class TelcoEntity(val operator: String, val msisdn: String)
