/*
 * Bundles account, profile and telco entities; it is open, so it can be subclassed.
 */
package com.garderio.data.entity

open class UserEntity(val account: AccountEntity, val profile: ProfileEntity, val telco : TelcoEntity) {

}
