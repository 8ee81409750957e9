/*
 * Request body naming the target profile by id, which stays null until set.
 */
package com.garderio.data.request

class RelationRequest  {
  var profileId: String? = null

}
