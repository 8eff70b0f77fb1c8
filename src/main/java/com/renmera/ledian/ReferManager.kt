/*
 * Keeps two bounded histories of non-empty refer strings, one for actions and one for browsing,
 * each capped at the latest 50 entries. The find methods join the most recent N entries of a
 * history with commas, oldest first.
 */
package com.renmera.ledian

import android.text.TextUtils
import java.util.LinkedList

object ReferManager {

  const val REFER_SIZE = 50
  const val SEP = ","

  val actionRefers = LinkedList<String>()

  fun putActionRefer(refer: String) {
    if (TextUtils.isEmpty(refer)) return
    actionRefers.addLast(refer)
    // The newest entry is appended before the oldest is evicted, so the size never exceeds
    // REFER_SIZE after a put.
    if (actionRefers.size > REFER_SIZE) {
      actionRefers.removeFirst()
    }
  }

  fun findActionReferBySize(referSize: Int): String? {
    if (referSize == 0) return null
    if (actionRefers.size == 0) return null
    // Iterating over a copy means a put that runs during the join does not affect the result.
    val clone = actionRefers.clone() as LinkedList<String>
    var index = 0
    // Starts at the Nth-from-last entry. With entries a to e, a referSize of 2 gives index 3 and
    // returns "d,e", while a referSize of 10 returns all five entries.
    if (referSize < clone.size) {
      index = clone.size - referSize
    }
    val sb = StringBuilder()
    for (i in index until clone.size) {
      if (sb.isNotEmpty()) {
        sb.append(SEP)
      }
      sb.append(clone[i])
    }
    return sb.toString()
  }


  val browseRefers = LinkedList<String>()

  fun putBrowseRefer(refer: String) {
    if (TextUtils.isEmpty(refer)) return
    browseRefers.addLast(refer)
    if (browseRefers.size > REFER_SIZE) {
      browseRefers.removeFirst()
    }
  }

  /**
   * Mirrors findActionReferBySize over the browse history.
   */
  fun findBrowseReferBySize(referSize: Int): String? {
    if (referSize == 0) return null
    if (browseRefers.size == 0) return null
    val clone = browseRefers.clone() as LinkedList<String>
    var index = 0
    if (referSize < clone.size) {
      index = clone.size - referSize
    }
    val sb = StringBuilder()
    for (i in index until clone.size) {
      if (sb.isNotEmpty()) {
        sb.append(SEP)
      }
      sb.append(clone[i])
    }
    return sb.toString()
  }

}
