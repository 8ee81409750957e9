/*
 * Holds constant Smartfren request parameters and a transaction id made for each instance.
 */
package com.garderio.data.request

class SmartfrenRequest  {

  val smartfrenUrl = "http://203.0.113.10/SingleSiteHE/getHE"
  val productID = "GENFLREGGF"
  val CpId = "YOUR_CP_ID"
  val CpPwd = "YOUR_CP_PASSWORD"
  val CpName = "YOUR_CP_ID"
  /**
   * Reads productID, which is initialized just above.
   */
  val pName = productID
  /**
   * Set once per instance: the current epoch seconds followed by five random letters from
   * getRandomString.
   */
  val transID = (System.currentTimeMillis() / 1000).toString() + getRandomString(5)
  val opcoId: Int = 1001
  val stagingMSISDN: String? = "770800000000"
  val stagingTransID = "vvz09o565"

  private fun getRandomString(sizeOfRandomString: Int): String {
    val lstAllowedCharacters = ('A'..'Z') + ('a'..'z')
    return (1..sizeOfRandomString)
        .map { lstAllowedCharacters.random() }
        .joinToString("")
  }
}
