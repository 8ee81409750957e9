/*
 * Lists the two quality levels, basic and standard, as enum constants.
 */
package com.garderio.data.entity

enum class QualityType{

    basic, standard
}
