/*
 * Comment kinds; Gson maps each by its exact lowercase constant name.
 */
package com.garderio.data.entity

enum class CommentType {
    viewers, comment, authorization, news, bullet, gift, stop, code
}
