/*
 * Record of a payment with its payable, amount, currency, status and update time, plus optional
 * diamond, gencash and bank-receiver details defaulting to null or 0.
 */
package com.garderio.data.entity

class Payment(val id: String,
              val payableType: String,
              val amount : String,
              val currency: String,
              val status : String,
              val updatedAt : Long,
              val payableId: String? = null,
              val diamonds : Int? = 0,
              val gencash : Int? = 0,
              val bank : String? = null,
              val receiverName : String? = null,
              val receiverAccount : String? = null)
