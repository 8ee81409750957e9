/*
 * Gift tiers; GiftReceivedEntity parcels these by constant name.
 */
package com.garderio.data.entity

enum class GiftReceivedType {
    basic, premium
}
