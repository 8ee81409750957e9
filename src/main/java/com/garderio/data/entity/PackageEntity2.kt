/*
 * Package record with a string id and an optional default flag.
 */
package com.garderio.data.entity

data class PackageEntity2 (val id : String, val name : String?, val default : Boolean?)
