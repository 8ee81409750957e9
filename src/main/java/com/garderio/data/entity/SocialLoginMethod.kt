/*
 * Lists the two social providers a login can use, in lowercase.
 */
package com.garderio.data.entity

enum class SocialLoginMethod {
    facebook, google
}
