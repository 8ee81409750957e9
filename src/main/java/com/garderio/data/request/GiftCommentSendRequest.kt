/*
 * Gift comment request whose private purpose stays transfer, since nothing in the class changes
 * it.
 */
package com.garderio.data.request

class GiftCommentSendRequest  {
  var packId: String? = null
  var receiverId: String? = null
  var comment: String? = null
  var showId: String? = null
  private var purpose = "transfer"
}
