package com.garderio.data.entity

/**
 * value is the customer service's WhatsApp link.
 */
class CSWhatsapp(val value: String)
