/*
 * A bank's display name and its code, both required non-null strings.
 */
package com.garderio.data.entity

class BankEntity(val name: String, val code: String)
