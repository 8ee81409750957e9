/*
 * Extends UserEntity, passing account, profile and telco through, and adds access and refresh
 * tokens.
 */
package com.garderio.data.entity

class LoginResponseEntity(
        val accessToken: String,
        val refreshToken: String,
        account: AccountEntity,
        profileEntity: ProfileEntity,
        telco: TelcoEntity) : UserEntity(account, profileEntity, telco)
