package com.garderio.data.entity

/**
 * Envelope of every answer of the API: the payload is under "data".
 */
class BaseApiResponse<T>(val data: T)
