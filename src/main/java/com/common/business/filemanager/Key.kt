/*
 * Identifies a resource by its URL and paths; ordering compares only remoteUrl.
 */
package com.common.business.filemanager

class Key constructor(val remoteUrl: String, val localPath: String, val assetPath: String? = null) :
    Comparable<Key> {

    override fun compareTo(other: Key): Int {
        return this.remoteUrl.compareTo(other.remoteUrl)
    }
}
