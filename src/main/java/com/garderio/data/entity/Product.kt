/*
 * Product offered for a duration measured in durationType units, priced in currency.
 */
package com.garderio.data.entity

class Product(val id: Int, val name: String, val duration: Int, val durationType: String, val price: String, val currency: String)
