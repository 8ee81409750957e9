/*
 * Plain holder pairing a package id with its name, both nullable.
 */
package com.garderio.data.entity

data class PackageEntity (val id : Int?,
                          val name : String?)
